/*
 * Converts a response body into the value delivered to a callback.
 */
package norriza.sdk.api;

public interface Transformer<A, B>{
    B transform(A value) throws Exception;
}
