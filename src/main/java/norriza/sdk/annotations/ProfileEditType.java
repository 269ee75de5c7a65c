package norriza.sdk.annotations;

/**
 * Indicate the extended profile type of operator
 */
public @interface ProfileEditType {
	/**
	 * Each value is a relative path passed as the URL of NorriZaService#profileUpdate.
	 */
	String CREATE = "profile";

	String SET_IF_NOT_EXIST = "profile/default";

	String INCREMENT = "profile/increase";

	String APPEND = "profile/append";

	String UNION = "profile/union";
}
