/*
 * Calls NorriZaService endpoints through HandleResponse.enqueueCallback with an Outcome, then
 * checks what the backend server stored or answered. The send and receive helpers wait for the
 * callback and require no error. seed writes profile "p1" straight into the server's map,
 * bypassing HTTP.
 */
package norriza.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;

import norriza.sdk.Outcome;
import norriza.sdk.Properties;
import norriza.sdk.Utils;
import norriza.sdk.callback.DefaultCallback;
import norriza.sdk.callback.ICallback;
import norriza.sdk.data.ArraySearchData;
import norriza.sdk.data.ProfileIdAliasData;
import norriza.sdk.data.ProfileUpdateData;
import norriza.sdk.data.TokenUpdateData;
import norriza.sdk.exception.ServerResponseErrorException;
import norriza.sdk.profile.annotations.ProfileEditType;
import norriza.stub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class NorriZaServiceTest {
    private BackendStub stub;
    private NorriZaService service;

    @Before
    public void startBackend() throws Exception {
        stub = BackendStub.start();
        // Built after BackendStub.start, because the base URL comes from the system property that
        // start sets.
        service = ServiceGenerator.buildNorriZaService();
    }

    @After
    public void stopBackend() {
        // Each test gets a new server with an empty profile map.
        stub.stop();
    }

    @Test
    public void setProfileStoresProperties() throws Exception {
        send(service.setProfile(Utils.buildRequestBody(
                new ProfileUpdateData("p1", new JSONObject().put("name", "Ann").put("age", 30)))));

        assertEquals("Ann", stub.profile("p1").properties.getString("name"));
        assertEquals(30, stub.profile("p1").properties.getInt("age"));
    }

    @Test
    public void profileUpdateEditsByEachPathRule() throws Exception {
        // Traced through the edit rules: SET stores name Ann. SET_IF_NOT_EXIST keeps Ann and adds
        // city Oslo. Appending "a" twice gives ["a","a"]. Append creates colors ["red"]. Union
        // with "red" adds nothing because it is already present. Union with "blue" gives
        // ["red","blue"].
        update(ProfileEditType.SET, new JSONObject().put("name", "Ann"));
        update(ProfileEditType.SET_IF_NOT_EXIST, new JSONObject().put("name", "Bob").put("city", "Oslo"));
        update(ProfileEditType.APPEND, new JSONObject().put("tags", "a").put("colors", "red"));
        update(ProfileEditType.APPEND, new JSONObject().put("tags", "a"));
        update(ProfileEditType.UNION, new JSONObject().put("colors", "red"));
        update(ProfileEditType.UNION, new JSONObject().put("colors", "blue"));

        JSONObject properties = stub.profile("p1").properties;
        assertEquals("Ann", properties.getString("name"));
        assertEquals("Oslo", properties.getString("city"));
        assertEquals("[\"a\",\"a\"]", properties.getJSONArray("tags").toString());
        assertEquals("[\"red\",\"blue\"]", properties.getJSONArray("colors").toString());
    }

    @Test
    public void mapProfileIdRecordsAlias() throws Exception {
        send(service.mapProfileId(new ProfileIdAliasData("p1", "ann@example.org")));

        assertEquals("ann@example.org", stub.profile("p1").alias);
    }

    @Test
    public void updateGCMTokenRecordsTokenAndPlatform() throws Exception {
        // Only the token is passed here, so the test expects TokenUpdateData to supply the GCM
        // platform.
        send(service.updateGCMToken(new TokenUpdateData("p1", "token-1")));

        assertEquals("token-1", stub.profile("p1").token);
        assertEquals("GCM", stub.profile("p1").platform);
    }

    @Test
    public void getPropertiesGivesAskedPropertiesThroughTransformer() throws Exception {
        // seed returns the profile it stored, so name and city are added to the same properties
        // object as level.
        seed("level", 3).properties.put("name", "Ann").put("city", "Oslo");

        Outcome<Properties> outcome = new Outcome<>();
        // Only the keys named in "level,name" are returned, and the transformer copies each
        // returned field through putProperty.
        HandleResponse.enqueueCallback(service.getProperties("p1", "level,name"), outcome, new Transformer<String, Properties>() {
            @Override
            public Properties transform(String value) throws Exception {
                Properties properties = new Properties();
                JSONObject json = new JSONObject(value);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    properties.putProperty(key, json.get(key));
                }
                return properties;
            }
        });
        Properties properties = outcome.await().result;

        assertEquals(3, properties.getPropertyNumber("level").intValue());
        assertEquals("Ann", properties.get("name"));
        // city is stored on the profile but was not asked for, so it is absent from the result.
        assertNull(properties.get("city"));
    }

    @Test
    public void searchInsideArrayGivesMatchingElements() throws Exception {
        seed("items", new JSONArray("[{\"id\": 1, \"n\": \"x\"}, {\"id\": 2, \"n\": \"y\"}, \"z\"]"));

        // The object query {"id":2} matches any object element whose id is 2, whatever its other
        // fields. The string "z" is not an object, so it never matches.
        String found = receive(service.searchInsideArray(arrayQuery(new JSONObject().put("id", 2))));

        // JSONArray.toString writes no spaces, so the expected text has none.
        assertEquals("[{\"id\":2,\"n\":\"y\"}]", found);
    }

    @Test
    public void removeElementsInsideArrayRemovesMatchingElements() throws Exception {
        seed("items", new JSONArray("[{\"id\": 1, \"n\": \"x\"}, {\"id\": 2, \"n\": \"y\"}, \"z\"]"));

        // A non-object query matches elements by equality, so only "z" is removed and both objects
        // remain.
        send(service.removeElementsInsideArray(arrayQuery("z")));

        assertEquals("[{\"id\":1,\"n\":\"x\"},{\"id\":2,\"n\":\"y\"}]", stub.profile("p1").properties.getJSONArray("items").toString());
    }

    @Test
    public void errorsReachOnErrorOnly() throws Exception {
        Outcome<String> unknownProfile = new Outcome<>();
        // Outcome implements both callback interfaces, so the cast selects which enqueueCallback
        // overload is used. An unknown profile gets status 404.
        HandleResponse.enqueueCallback(service.getProperties("nobody", "level"), (ICallback<String>) unknownProfile);
        unknownProfile.await();
        assertTrue(unknownProfile.error instanceof ServerResponseErrorException);
        assertTrue(unknownProfile.error.getMessage().contains("404"));

        // The seeded profile makes the call itself succeed, so only the transformer can fail.
        seed("level", 3);
        final Exception failure = new Exception("cannot transform");
        Outcome<Properties> failedTransform = new Outcome<>();
        HandleResponse.enqueueCallback(service.getProperties("p1", "level"), failedTransform, new Transformer<String, Properties>() {
            @Override
            public Properties transform(String value) throws Exception {
                throw failure;
            }
        });
        failedTransform.await();
        // The same exception object reaches onError, not a wrapper around it.
        assertSame(failure, failedTransform.error);

        // Neither failing call may also report a success.
        assertEquals(0, unknownProfile.successes.get() + failedTransform.successes.get());
    }

    /**
     * Each call replaces "p1" with a new profile that holds only the given property.
     */
    private BackendStub.Profile seed(String key, Object value) throws Exception {
        BackendStub.Profile profile = new BackendStub.Profile();
        profile.properties.put(key, value);
        stub.profiles.put("p1", profile);
        return profile;
    }

    /**
     * The server reads the array named by the key and the query from this body, for profile "p1".
     */
    private static okhttp3.RequestBody arrayQuery(Object query) throws Exception {
        return Utils.buildRequestBody(new ArraySearchData("p1", "items", query));
    }

    /**
     * path is one of the ProfileEditType values, and it is used as the edit path.
     */
    private void update(String path, JSONObject properties) throws Exception {
        send(service.profileUpdate(path, Utils.buildRequestBody(new ProfileUpdateData("p1", properties))));
    }

    /**
     * Fails unless exactly one success arrives and no error.
     */
    private static void send(Call<Void> call) throws Exception {
        Outcome<Void> outcome = new Outcome<>();
        HandleResponse.enqueueCallback(call, (DefaultCallback) outcome);
        assertNull(outcome.await().error);
        assertEquals(1, outcome.successes.get());
    }

    /**
     * Returns the raw answer text, because the call's type is String.
     */
    private static String receive(Call<String> call) throws Exception {
        Outcome<String> outcome = new Outcome<>();
        HandleResponse.enqueueCallback(call, (ICallback<String>) outcome);
        assertNull(outcome.await().error);
        return outcome.result;
    }
}
