/*
 * Builds a JSON object holding a profile id, an array key and a query object, for array search
 * requests.
 */
package norriza.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

public class ArraySearchData extends JSONObject{

    public ArraySearchData(String profile_id, String key, Object queryObject) throws JSONException{
        put("profile_id", profile_id);
        put("key", key);
        put("query", queryObject);
    }
}
