/*
 * Integer ids 0 to 3 for the event, profile, GCM token and alias job groups.
 */
package norriza.sdk.job;

/** Group for job. */
public @interface JobGroup {
    int EVENT_GROUP  = 0;
    int PROFILE_GROUP = 1;
    int GCM_TOKEN_GROUP = 2;
    int ALIAS_ID = 3;
}
