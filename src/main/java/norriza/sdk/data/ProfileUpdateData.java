/*
 * Builds a JSON object with a profile id and a nested properties object, and reads that object
 * back.
 */
package norriza.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileUpdateData extends JSONObject {
    public static final String PROFILE_ID = "profile_id";
    public static final String PROPERTIES = "properties";

    public ProfileUpdateData(String profile_id, JSONObject properties) throws JSONException {
        put(PROFILE_ID, profile_id);
        put(PROPERTIES, properties);
    }

    /**
     * Throws an unchecked exception wrapping the JSONException when properties is missing, as when
     * the constructor got null, or is not an object.
     */
    public JSONObject getProperties() {
        try {
            return getJSONObject(PROPERTIES);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
