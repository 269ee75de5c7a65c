/*
 * Declares the Retrofit HTTP endpoints the SDK calls; each method returns a Call that sends
 * nothing until it is executed or enqueued. Request bodies are either a prebuilt RequestBody or a
 * data object turned into a body by the configured converter. AnalyticService runs postEvents
 * synchronously on its worker thread.
 */
package norriza.sdk.api;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;

import norriza.sdk.data.ProfileIdAliasData;
import norriza.sdk.data.TokenUpdateData;

public interface NorriZaService {
    @POST("events/bulk")
    Call<Void> postEvents(@Body RequestBody data);

    @POST("profile")
    Call<Void> setProfile(@Body RequestBody data);

    @PUT
    Call<Void> profileUpdate(@Url String url, @Body RequestBody data);

    @POST("alias")
    Call<Void> mapProfileId(@Body ProfileIdAliasData data);

    @POST("profile/token")
    Call<Void> updateGCMToken(@Body TokenUpdateData data);

    /**
     * The two query values are appended to the URL as profile_id and keys.
     */
    @GET("profile/properties")
    Call<String> getProperties(@Query("profile_id") String profile_id, @Query("keys") String keys);

    @POST("profile/array/search")
    Call<String> searchInsideArray(@Body RequestBody data);

    @POST("profile/array/remove")
    Call<Void> removeElementsInsideArray(@Body RequestBody data);
}
