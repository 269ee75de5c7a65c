/*
 * Unchecked error that carries a server error response and uses its string form as the message.
 */
package norriza.sdk.exception;

import norriza.sdk.api.ErrorResponse;

public class ServerResponseErrorException extends RuntimeException{
    public ServerResponseErrorException(ErrorResponse errorResponse){
            super(errorResponse.toString());
    }
}
