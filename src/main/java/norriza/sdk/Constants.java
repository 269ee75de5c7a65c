/*
 * Holds one shared constant: a base URL string for the client.
 */
package norriza.sdk;

public class Constants {
    public static final String USER_KIT_CLIENT = "https://sdk-staging.example/client/v1/";
}
