/*
 * Captures the status code, message and error body text of a failed Retrofit response, so they can
 * be printed as one line.
 */
package norriza.sdk.api;

import java.io.IOException;

import retrofit2.Response;

/**
 * A non-2xx answer: its code, message and error body.
 */
public class ErrorResponse {
    protected final int code;
    protected final String message;
    protected String errorBody;

    public ErrorResponse(Response<?> response) {
        this.code = response.code();
        this.message = response.message();
        try {
            // An OkHttp body can be read only once; when reading fails, the IOException text is
            // kept in its place.
            this.errorBody = response.errorBody().string();
        } catch (IOException e) {
            this.errorBody = e.toString();
        }
    }

    @Override
    public String toString() {
        return "code: " + code + ", message: " + message + ", error body: " + errorBody;
    }
}
