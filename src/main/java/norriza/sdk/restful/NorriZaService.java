package norriza.sdk.restful;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

import norriza.sdk.model.EventsPack;
import norriza.sdk.model.ProfileUpdatePack;

/**
 * <p> NorriZaService is a restful interface for communication between client and norriza
 * backend server. </p>
 *
 * <br/><b>This service provide 2 types of communication:</b>
 * <ul>
 *     <li> {@link #profileUpdate(String, ProfileUpdatePack, String)} is the service for
 *     profile management. It contain all call which relate to a User Profile as update,
 *     create and bind. </li>
 *     <li> {@link #postEvents(EventsPack, String)} will send events to backend for store
 *     into internal database for future tracking and analysising. </li>
 * </ul>
 *
 */
public interface NorriZaService {

	/**
	 * <p> postEvents method send list of user interacting event to norriza backend for
	 * tracking and analysing in future. </p>
	 *
	 * <p>
	 *     <b>You never need to call this method directly.</b>
	 *     {@link norriza.sdk.service.SenderService} will send all queued event
	 *     in loop process periodically.
	 * </p>
	 *
	 * @param pack is the Events container.
	 * @param authToken the API token for verify.
	 *
	 * @return a {@link Call} object which can execute later.
	 */
	@POST("events/bulk")
	Call<Void> postEvents(@Body EventsPack pack, @Header("X-NORRIZA-TOKEN") String authToken);

	// ----------------- User Profile Management ----------------- //
	/**
	 * <p> method profileUpdate tell backend server for update user profile due to
	 * client side declare. </p>
	 * 
	 * @param updateUrl is a relative profile update url to backend server.
	 * @param pack is request parameters that wrapped in container. {@link ProfileUpdatePack}
	 * @param authToken the API token for verify.
	 * 
	 * @return a {@link Call} object for continue the action later.
	 */
	@POST
	Call<Void> profileUpdate(@Url String updateUrl, @Body ProfileUpdatePack pack, @Header("X-NORRIZA-TOKEN") String authToken);
}
