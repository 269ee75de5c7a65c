package norriza.sdk.model;

import java.util.HashMap;

/**
 * Profile update pack consist of profile identifier and hash map represent all
 * property update to NorriZa.
 */
public class ProfileUpdatePack {

	// --------------- Field Declaration ---------------
	// --------------- ================= ---------------

	/**
	 * <p> Identify what profile needs to be updated. </p>
	 * 
	 * Corresponding with API parameter key name: {@code profile_id}.
	 */
	String profile_id;

	/**
	 * <p> Define what kind of property needs to update. </p>
	 * 
	 * Corresponding with API parameter key name: {@code properties}.
	 */
	HashMap<String, Object> properties;

	/**
	 * The map is stored as given, so later changes to it show up in the request body.
	 */
	public ProfileUpdatePack(String profile_id, HashMap<String, Object> properties) {
		this.profile_id = profile_id;
		this.properties = properties;
	}
}
