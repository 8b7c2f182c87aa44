package com.facebook.login;

import java.util.UUID;

/**
 * Stand-in for the Facebook login manager. There is no account until a test calls
 * {@code LoginManager.setAccount(id, name, pictureUrl)} (a null id removes it); main code never
 * calls it. Logging in hands out an access token for that account; logging out drops the token.
 */
public class LoginManager {

    public static final LoginManager instance = new LoginManager();

    static String accountId, accountName, accountPicture;
    /**
     * Kept only in memory and lost with the process, where the SDK caches the token across
     * restarts.
     */
    static String accessToken;

    public static void setAccount(String id, String name, String pictureUrl) {
        accountId = id;
        accountName = name;
        accountPicture = pictureUrl;
        accessToken = null;
    }

    public static LoginManager b() {
        return instance;
    }

    /** Log out. */
    public void a() {
        accessToken = null;
    }

    /** A new access token for the account, or null without one. */
    public String logIn() {
        accessToken = accountId == null ? null : UUID.randomUUID().toString();
        return accessToken;
    }

    /** {id, name, picture url} of the account the token was given for, or null. */
    public String[] account(String token) {
        if (token == null || !token.equals(accessToken)) return null;
        return new String[]{accountId, accountName, accountPicture};
    }
}
