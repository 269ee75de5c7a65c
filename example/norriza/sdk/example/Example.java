/*
 * Drives the SDK end to end under Robolectric against a local BackendStub server. It enqueues
 * three events through AnalyticService intents, raises the "level" property in one commit, and
 * reads it back through a transformer. Each asynchronous step ends in a latch that both callbacks
 * count down, so the run goes on after failures as well. BackendStub.start must run first, because
 * every NorriZa client built afterwards takes its base URL from the system property that start
 * sets.
 */
package norriza.sdk.example;

import android.content.Intent;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import norriza.sdk.Properties;
import norriza.sdk.api.HandleResponse;
import norriza.sdk.api.ServiceGenerator;
import norriza.sdk.callback.DefaultCallback;
import norriza.sdk.callback.ICallback;
import norriza.sdk.data.Event;
import norriza.sdk.profile.ProfilePropertyIncrement;
import norriza.sdk.profile.UserProfile;
import norriza.sdk.service.AnalyticService;
import norriza.stub.BackendStub;

/**
 * The SDK used as an app uses it, under Robolectric (the Android host here) against the backend
 * stand-in: mvn -B test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        BackendStub backend = BackendStub.start();
        // The profile is made current before any event is enqueued; AnalyticServiceTest expects
        // events enqueued with no current profile to be held back, not sent.
        String profileId = UserProfile.createNewProfile().getIdentifiedId();
        System.out.println("profile: " + profileId);

        ServiceController<AnalyticService> service = Robolectric.buildService(AnalyticService.class).create();
        for (int i = 1; i <= 3; i++) {
            // Each start command carries one parcelled Event under EVENT_DATA; string
            // concatenation gives ids such as "1000011" for i = 1.
            service.withIntent(new Intent(AnalyticService.ACTION_ENQUEUE_EVENT)
                    .putExtra(AnalyticService.EVENT_DATA, new Event(1, "100001" + i, "ui_update"))).startCommand(0, i);
        }

        final CountDownLatch incremented = new CountDownLatch(1);
        // ProfilePropertyIncrementTest expects repeated offsets for one key to be summed, so the
        // backend should raise level by 5 here.
        new ProfilePropertyIncrement(profileId).putProperty("level", 2).putProperty("level", 3).commit(new DefaultCallback() {
            @Override
            public void onSuccess() {
                System.out.println("increment: success");
                incremented.countDown();
            }

            @Override
            public void onError(Throwable error) {
                System.out.println("increment: " + error);
                incremented.countDown();
            }
        });
        // The result of await is ignored, so after ten seconds without a callback the example
        // simply continues.
        incremented.await(10, TimeUnit.SECONDS);

        final CountDownLatch read = new CountDownLatch(1);
        // getProperties answers raw JSON text, and the lambda turns it into Properties; getInt
        // throws when "level" is absent, and NorriZaServiceTest shows that a transformer exception
        // reaches onError.
        HandleResponse.enqueueCallback(ServiceGenerator.buildNorriZaService().getProperties(profileId, "level"),
                new ICallback<Properties>() {
                    @Override
                    public void onSuccess(Properties result) {
                        System.out.println("properties: " + result);
                        read.countDown();
                    }

                    @Override
                    public void onError(Throwable error) {
                        System.out.println("properties: " + error);
                        read.countDown();
                    }
                },
                value -> {
                    Properties properties = new Properties();
                    properties.putProperty("level", new JSONObject(value).getInt("level"));
                    return properties;
                });
        read.await(10, TimeUnit.SECONDS);

        // The pause gives the service time to send its queue before it is destroyed, so the
        // printed event count depends on timing.
        Thread.sleep(1000);
        service.destroy();
        // events lists every event the backend received for this profile, in arrival order.
        System.out.println("events received: " + backend.profile(profileId).events);
        backend.stop();
    }
}
