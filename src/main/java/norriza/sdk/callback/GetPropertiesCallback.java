/*
 * Receives the result of a properties request: either the properties or an error.
 */
package norriza.sdk.callback;

import android.support.annotation.NonNull;

import norriza.sdk.Properties;

public interface GetPropertiesCallback {
    void onResponse(@NonNull final Properties properties);
    void onError(Throwable error);
}
