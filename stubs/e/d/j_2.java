package e.d;

import org.json.JSONObject;

/** Stand-in for a Graph API response; the JSON is null when the request failed. */
public class j_2 {

    public final JSONObject jsonObject;

    public j_2(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
