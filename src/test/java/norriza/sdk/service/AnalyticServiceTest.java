/*
 * Runs AnalyticService under Robolectric, feeding it events through intents, and polls the backend
 * server until the expected events arrive. The tests cover delivery under the current profile,
 * holding events back until a profile exists (including across a service restart), batches of
 * twenty, and an unreadable pending file.
 */
package norriza.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import norriza.sdk.data.Event;
import norriza.sdk.profile.UserProfile;
import norriza.stub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class AnalyticServiceTest {
    private BackendStub stub;

    @Before
    public void startBackendWithoutProfile() throws Exception {
        stub = BackendStub.start();
        // Clears the static current profile by reflection, so each test starts with none. This
        // breaks with NoSuchFieldException if the field in UserProfile is renamed.
        Field current = UserProfile.class.getDeclaredField("currentProfile");
        current.setAccessible(true);
        current.set(null, null);
    }

    @After
    public void stopBackend() {
        stub.stop();
    }

    @Test
    public void startedServiceDeliversEventsUnderCurrentProfile() throws Exception {
        // The profile exists before the service starts, so events can be sent as soon as they are
        // enqueued.
        String profileId = UserProfile.createNewProfile().getIdentifiedId();
        ServiceController<AnalyticService> service = Robolectric.buildService(AnalyticService.class).create();
        for (int i = 0; i < 3; i++) {
            enqueue(service, new Event(1, "100001" + i, "ui_update"));
        }
        List<JSONObject> events = awaitEvents(profileId, 3);
        service.destroy();

        assertEquals(3, events.size());
        // Arrival order must match enqueue order: event i is at index i.
        for (int i = 0; i < 3; i++) {
            assertEquals(1, events.get(i).getInt("layout_id"));
            assertEquals("100001" + i, events.get(i).getString("event_id"));
            assertEquals("ui_update", events.get(i).getString("type"));
        }
    }

    @Test
    public void eventsWaitForProfileAcrossRestartAndGoOutInBatchesOfTwenty() throws Exception {
        ServiceController<AnalyticService> first = Robolectric.buildService(AnalyticService.class).create();
        for (int i = 0; i < 45; i++) {
            enqueue(first, new Event(i, "event" + i, "ui_update"));
        }
        first.destroy();
        // Any events/bulk request would have created a profile entry, so an empty map shows
        // nothing was sent without a profile.
        assertTrue(stub.profiles.isEmpty());

        String profileId = UserProfile.createNewProfile().getIdentifiedId();
        // The second instance gets a start command with no event. The test expects it to load the
        // 45 events kept by the first instance and send them.
        ServiceController<AnalyticService> second = Robolectric.buildService(AnalyticService.class).create().startCommand(0, 1);
        List<JSONObject> events = awaitEvents(profileId, 45);
        second.destroy();

        assertEquals(45, events.size());
        for (int i = 0; i < 45; i++) {
            assertEquals("event" + i, events.get(i).getString("event_id"));
        }
        // 45 events go out as separate requests of 20, 20 and 5, in order.
        assertEquals(Arrays.asList(20, 20, 5), stub.profile(profileId).eventBatchSizes);
    }

    @Test
    public void corruptPendingFileLeavesAnEmptyQueue() throws Exception {
        // A parcelled string instead of a parcelled event list, written under PENDING_TASKS so the
        // next service reads it at creation.
        Parcel parcel = Parcel.obtain();
        parcel.writeString("not a list of events");
        FileOutputStream fos = RuntimeEnvironment.getApplication().openFileOutput(AnalyticService.PENDING_TASKS, Context.MODE_PRIVATE);
        fos.write(parcel.marshall());
        fos.close();

        ServiceController<AnalyticService> service = Robolectric.buildService(AnalyticService.class).create();

        // The test expects creation to succeed with an empty queue instead of failing on the
        // unreadable file.
        assertTrue(service.get().eventQueue.isEmpty());
    }

    private static void enqueue(ServiceController<AnalyticService> service, Event event) {
        service.withIntent(new Intent(AnalyticService.ACTION_ENQUEUE_EVENT).putExtra(AnalyticService.EVENT_DATA, event))
                .startCommand(0, 1);
    }

    /** Waits up to ten seconds for the backend to hold the count of events under the profile. */
    private List<JSONObject> awaitEvents(String profileId, int count) throws InterruptedException {
        // 100 polls of 100 ms each give about ten seconds. Locking the stub object shares the lock
        // held by its synchronized handle method, so the list is never read in the middle of a
        // request.
        for (int i = 0; i < 100; i++) {
            synchronized (stub) {
                BackendStub.Profile profile = stub.profile(profileId);
                if (profile != null && profile.events.size() >= count) {
                    // Returns the live list once it holds at least count events.
                    return profile.events;
                }
            }
            Thread.sleep(100);
        }
        BackendStub.Profile profile = stub.profile(profileId);
        // On timeout, reports how many events had arrived, with 0 when no profile entry exists.
        throw new AssertionError("events received: " + (profile == null ? 0 : profile.events.size()));
    }
}
