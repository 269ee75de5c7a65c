/*
 * Adapts Retrofit asynchronous calls to the SDK's callback interfaces. Each overload enqueues the
 * call with a Retrofit Callback that logs the response and returns early when no callback is
 * given. A response whose code is in the 2xx range goes to onSuccess. Any other response is
 * wrapped in ServerResponseErrorException and sent through the same onFailure as transport errors,
 * so callers see one error path. The overloads differ only in what onSuccess receives: nothing,
 * the raw body, or the body passed through a Transformer.
 */
package norriza.sdk.api;

import android.support.annotation.Nullable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import norriza.sdk.Logging;
import norriza.sdk.callback.DefaultCallback;
import norriza.sdk.callback.ICallback;
import norriza.sdk.exception.ServerResponseErrorException;

public class HandleResponse {
    /**
     * Used when the caller only needs to know whether the call succeeded.
     */
    public static <T> void enqueueCallback(Call<T> call, @Nullable final DefaultCallback callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                Logging.d("HandleResponse.onResponse", response);
                // With no callback the response is only logged; onFailure checks for null too, so
                // passing null is allowed.
                if (callback == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    callback.onSuccess();
                } else {
                    // Going through onFailure keeps logging and the null check in one place for
                    // HTTP errors and transport errors alike.
                    onFailure(call, new ServerResponseErrorException(new ErrorResponse(response)));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                Logging.e("HandleResponse.onFailure", t);
                if (callback != null) {
                    callback.onError(t);
                }
            }
        });
    }

    public static <T> void enqueueCallback(Call<T> call, @Nullable final ICallback<T> callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                Logging.d("HandleResponse.onResponse", response);
                if (callback == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    // The body is passed unchanged and may be null, for example on a 204 response.
                    callback.onSuccess(response.body());
                } else {
                    onFailure(call, new ServerResponseErrorException(new ErrorResponse(response)));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                Logging.e("HandleResponse.onFailure", t);
                if (callback != null) {
                    callback.onError(t);
                }
            }
        });
    }

    /**
     * The transformer runs only when a callback is present and the response is successful.
     */
    public static <T, V> void enqueueCallback(Call<T> call, @Nullable final ICallback<V> callback, final Transformer<T, V> transformer) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                Logging.d("HandleResponse.onResponse", response);
                if (callback == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    // Only the transform is tried; an exception thrown by callback.onSuccess
                    // reaches the caller.
                    V result;
                    try {
                        result = transformer.transform(response.body());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The transform's own exception reaches onError unwrapped, and onSuccess
                        // is skipped.
                        onFailure(call, e);
                        return;
                    }
                    callback.onSuccess(result);
                } else {
                    onFailure(call, new ServerResponseErrorException(new ErrorResponse(response)));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                Logging.e("HandleResponse.onFailure", t);
                if (callback != null) {
                    callback.onError(t);
                }
            }
        });
    }
}
