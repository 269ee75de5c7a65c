/*
 * Callback for calls that return a result, which is non-null on success.
 */
package norriza.sdk.callback;

import android.support.annotation.NonNull;

public interface ICallback<ResponseObject> {
    void onSuccess(@NonNull ResponseObject result);

    void onError(Throwable error);
}
