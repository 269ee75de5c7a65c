/*
 * Pairs a profile id with a push token; platform is always "GCM", since the constructor leaves it
 * unchanged.
 */
package norriza.sdk.data;

public class TokenUpdatePack {
    protected String profile_id;
    protected String platform = "GCM";
    protected String token;

    public TokenUpdatePack(String profile_id, String token){
        this.profile_id = profile_id;
        this.token = token;
    }
}
