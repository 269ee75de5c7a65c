package norriza.sdk.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import norriza.sdk.Constants;

public class ServiceGenerator {
    /**
     * System property that, when set, is the base URL instead of Constants.USER_KIT_CLIENT.
     */
    public static final String CLIENT_URL_PROPERTY = "norriza.client";

    /**
     * Scalars come before Gson, so Call&lt;String&gt; answers stay raw text.
     */
    public static NorriZaService buildNorriZaService() {
        // The property is read on every call, so a client built after it changes uses the new URL.
        // Retrofit rejects a base URL that does not end in "/".
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(CLIENT_URL_PROPERTY, Constants.USER_KIT_CLIENT))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(NorriZaService.class);
    }
}
