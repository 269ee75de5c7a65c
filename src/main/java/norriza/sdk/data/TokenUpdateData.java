/*
 * Holds a push token registration body for updateGCMToken, with the platform fixed to GCM.
 */
package norriza.sdk.data;

public class TokenUpdateData {
    protected String platform = "GCM";
    protected String profile_id;
    protected String token;

    public TokenUpdateData(String profile_id, String token) {
        this.profile_id = profile_id;
        this.token = token;
    }
}
