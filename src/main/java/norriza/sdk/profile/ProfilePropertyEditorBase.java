/*
 * Subclasses fill properties and choose the edit path. commit wraps the profile id and those
 * properties in ProfileUpdateData, sends them as JSON through profileUpdate(url, body), and
 * reports the outcome to the given callback.
 */
package norriza.sdk.profile;

import android.support.annotation.Nullable;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import norriza.sdk.Properties;
import norriza.sdk.Utils;
import norriza.sdk.api.HandleResponse;
import norriza.sdk.api.ServiceGenerator;
import norriza.sdk.callback.DefaultCallback;
import norriza.sdk.data.ProfileUpdateData;

/**
 * Collects properties and sends them with the profile id to its edit path.
 */
public abstract class ProfilePropertyEditorBase {
    protected final String profileId;
    protected final String url;
    /**
     * Properties rejects any value that is not a String, Number or Boolean.
     */
    protected final Properties properties = new Properties();

    protected ProfilePropertyEditorBase(String profileId, String url) {
        this.profileId = profileId;
        this.url = url;
    }

    public void commit() {
        // Commits with a null callback.
        commit(null);
    }

    public void commit(@Nullable DefaultCallback callback) {
        RequestBody body;
        try {
            // new JSONObject(map) takes the current entries, so properties put after this call are
            // not in this request.
            body = Utils.buildRequestBody(new ProfileUpdateData(profileId, new JSONObject(properties)));
        } catch (JSONException e) {
            // A JSONException is thrown straight back to the caller, not passed to the callback.
            throw new RuntimeException(e);
        }
        // A new client is built for each commit, so the base URL system property is read again
        // each time.
        HandleResponse.enqueueCallback(ServiceGenerator.buildNorriZaService().profileUpdate(url, body), callback);
    }
}
