/*
 * Reports whether the device has a connected active network, and turns a JSONObject into a JSON
 * request body.
 */
package norriza.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class Utils {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which gives false
        // here.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static RequestBody buildRequestBody(JSONObject data) {
        // The body is the object's toString text, so subclasses such as EventsData are sent with
        // every field they put.
        return RequestBody.create(JSON, data.toString());
    }
}
