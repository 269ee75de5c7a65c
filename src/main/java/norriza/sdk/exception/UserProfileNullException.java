/*
 * Unchecked error raised when an operation needs a current user profile but none exists.
 */
package norriza.sdk.exception;

public class UserProfileNullException extends RuntimeException {
    public UserProfileNullException() {
        super("User profile is null. Create profile first: UserProfile.createNewProfile()");
    }
}
