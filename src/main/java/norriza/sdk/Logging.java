package norriza.sdk;

import android.util.Log;

/**
 * SDK log output, tagged with where it was written.
 */
public class Logging {
    public static final String TAG = "NorriZa";

    /**
     * Every line goes out under the one tag, prefixed by where, e.g. "sync: done".
     */
    public static void d(String where, Object what) {
        Log.d(TAG, where + ": " + what);
    }

    public static void e(String where, Object what) {
        Log.e(TAG, where + ": " + what);
    }
}
