/*
 * An unchecked exception whose message is the response code, a newline, and then the error
 * response's string form.
 */
package norriza.sdk.exception;

import norriza.sdk.api.ErrorResponse;

public class ServerResponseCodeException extends RuntimeException {

    public ServerResponseCodeException(int code, ErrorResponse errorResponse){
        super("Response code: " + code + "\n" + errorResponse);
    }
}
