package norriza.sdk.profile;

import java.util.UUID;

/**
 * The app user's profile; its identified id goes out as profile_id.
 */
public class UserProfile {
    /**
     * volatile so that a profile created on one thread is seen by code reading it on another.
     */
    private static volatile UserProfile currentProfile;

    protected final String identifiedId;

    protected UserProfile(String identifiedId) {
        this.identifiedId = identifiedId;
    }

    /**
     * Creates a profile with a new random id and makes it the current one.
     */
    public static UserProfile createNewProfile() {
        // Replaces any current profile. Each call gives a new random id.
        currentProfile = new UserProfile(UUID.randomUUID().toString());
        return currentProfile;
    }

    /**
     * Null until createNewProfile is called.
     */
    public static UserProfile getCurrentProfile() {
        return currentProfile;
    }

    public String getIdentifiedId() {
        return identifiedId;
    }
}
