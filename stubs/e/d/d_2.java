package e.d;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.facebook.FacebookException;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Facebook callback manager: routes activity results to registered callbacks. */
public class d_2 {

    public static class a_2 {
        public static d_2 a() {
            return new d_2();
        }
    }

    public final Map<Integer, e_2<e.d.v.e_2>> callbacks = new HashMap<>();

    public void register(int requestCode, e_2<e.d.v.e_2> callback) {
        callbacks.put(requestCode, callback);
    }

    /** onActivityResult; false when no callback waits for this request code. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        e_2<e.d.v.e_2> callback = callbacks.get(requestCode);
        if (callback == null) return false;
        String token = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_TOKEN);
        if (resultCode != Activity.RESULT_OK) callback.a();
        else if (token == null) callback.a(new FacebookException("Login returned no access token"));
        else callback.a(new e.d.v.e_2(token));
        return true;
    }
}
