/*
 * Groups the endpoint path strings for each kind of profile edit as annotation constants.
 */
package norriza.sdk.profile.annotations;

public @interface ProfileEditType {
    String SET = "profile";
    String SET_IF_NOT_EXIST = "profile/set_once";
    String INCREMENT = "profile/increase";
    String APPEND = "profile/append";
    String UNION = "profile/union";
}
