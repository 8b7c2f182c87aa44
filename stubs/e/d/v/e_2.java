package e.d.v;

/** Stand-in for the Facebook login result. */
public class e_2 {

    public final String accessToken;

    public e_2(String accessToken) {
        this.accessToken = accessToken;
    }

    /** The access token. */
    public String a() {
        // Returns the token string, where the SDK's LoginResult gives an AccessToken object.
        return accessToken;
    }
}
