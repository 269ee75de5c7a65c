/*
 * Commits increments through ProfilePropertyIncrement against the backend server and checks the
 * stored values and which callback ran.
 */
package norriza.sdk.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import norriza.sdk.Outcome;
import norriza.sdk.exception.ServerResponseErrorException;
import norriza.stub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class ProfilePropertyIncrementTest {
    private BackendStub stub;

    @Before
    public void startBackend() throws Exception {
        stub = BackendStub.start();
    }

    @After
    public void stopBackend() {
        stub.stop();
    }

    @Test
    public void commitRaisesEachPropertyBySummedOffsets() throws Exception {
        BackendStub.Profile profile = new BackendStub.Profile();
        profile.properties.put("level", 1);
        stub.profiles.put("p1", profile);

        Outcome<Void> outcome = new Outcome<>();
        // Traced: level starts at 1, and the offsets 2 and 3 raise it to 6. score is absent, so it
        // counts as 0 and becomes 1.5. Because 1.5 is not a whole number, the server stores it as
        // a double.
        new ProfilePropertyIncrement("p1").putProperty("level", 2).putProperty("level", 3).putProperty("score", 1.5)
                .commit(outcome);
        outcome.await();

        // Exactly one success shows that the callback ran once for the whole commit, not once per
        // property.
        assertEquals(1, outcome.successes.get());
        assertNull(outcome.error);
        JSONObject properties = stub.profile("p1").properties;
        assertEquals(6, properties.getInt("level"));
        assertEquals(1.5, properties.getDouble("score"), 0);
    }

    @Test
    public void answerThatIsNotSuccessfulReachesOnErrorOnly() throws Exception {
        Outcome<Void> outcome = new Outcome<>();
        // A null profile id makes the server reject the edit with status 400, which must reach
        // onError with the code in its message.
        new ProfilePropertyIncrement(null).putProperty("level", 1).commit(outcome);
        outcome.await();

        assertEquals(0, outcome.successes.get());
        assertTrue(outcome.error instanceof ServerResponseErrorException);
        assertTrue(outcome.error.getMessage().contains("400"));
    }
}
