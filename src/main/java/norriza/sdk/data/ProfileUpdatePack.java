package norriza.sdk.data;

import java.util.Properties;

public class ProfileUpdatePack {
    String profile_id;
    /**
     * This is java.util.Properties, not norriza.sdk.Properties used by the callbacks.
     */
    Properties properties;

    public ProfileUpdatePack(String profile_id, Properties properties) {
        this.profile_id = profile_id;
        this.properties = properties;
    }
}
