package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import e.d.j_2;

/**
 * Stand-in for a Graph API "me" request: answers with the profile ({"id","name","picture":{"data":
 * {"url"}}}) of the account the token belongs to, cut to the requested "fields"; null when the token
 * is not the current one.
 */
public class GraphRequest {

    public interface g_2 {
        void a(JSONObject object, j_2 response);
    }

    public final String accessToken;
    public final g_2 callback;
    public Bundle parameters = new Bundle();

    public GraphRequest(String accessToken, g_2 callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    /** The "me" request. */
    public static GraphRequest a(String accessToken, g_2 callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void a(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Runs; the callback hears the answer on the main thread. */
    public void c() {
        JSONObject profile = null;
        // No network call: the answer comes from LoginManager's in-memory account.
        String[] account = LoginManager.b().account(accessToken);
        if (account != null) {
            try {
                JSONObject all = new JSONObject().put("id", account[0]).put("name", account[1]).put("picture",
                        new JSONObject().put("data", new JSONObject().put("url", account[2])));
                // Without "fields" the answer holds id and name; "picture.type(large)" asks for "picture"
                String fields = parameters.getString("fields", "id,name").replaceAll("[.{(][^,]*", "");
                Set<String> wanted = new HashSet<>(Arrays.asList(fields.split("\\s*,\\s*")));
                profile = new JSONObject();
                for (String key : new String[]{"id", "name", "picture"}) {
                    if (wanted.contains(key)) profile.put(key, all.opt(key));
                }
            } catch (JSONException e) {
                profile = null;
            }
        }
        final JSONObject answer = profile;
        new Handler(Looper.getMainLooper()).post(() -> callback.a(answer, new j_2(answer)));
    }
}
