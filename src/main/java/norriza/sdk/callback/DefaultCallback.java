/*
 * Completion callback for calls that return no result.
 */
package norriza.sdk.callback;

public interface DefaultCallback {
    void onSuccess();

    void onError(Throwable error);
}
