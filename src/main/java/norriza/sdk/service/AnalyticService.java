/*
 * Runs a started Android service that queues analytics events and uploads them in batches.
 * onStartCommand appends the event from an ACTION_ENQUEUE_EVENT intent, writes the whole queue to
 * a private file and starts the worker if it isn't alive; onCreate reloads that file, so queued
 * events outlive the process. The worker posts at most 20 events at a time for the current
 * profile, drops them from the queue head only after a successful response, and stops the service
 * after a long idle spell or on any thrown error. The main thread and the worker share the
 * synchronized queue.
 */
package norriza.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Response;

import norriza.sdk.Logging;
import norriza.sdk.Utils;
import norriza.sdk.api.ErrorResponse;
import norriza.sdk.api.ServiceGenerator;
import norriza.sdk.api.NorriZaService;
import norriza.sdk.data.Event;
import norriza.sdk.data.EventsData;
import norriza.sdk.exception.UserProfileNullException;
import norriza.sdk.profile.UserProfile;

public class AnalyticService extends Service {
    public static final String TAG = "AnalyticService";
    public static final String PENDING_TASKS = "norriza_pending_tasks";
    public static final String ACTION_ENQUEUE_EVENT = "ACTION_ENQUEUE_EVENT";
    public static final String EVENT_DATA = "event_data";

    /**
     * Batch size cap: a queue of 45 events goes out as 20, 20 and 5.
     */
    public static final int MAX_EVENT_PER_TIME = 20;
    /**
     * Milliseconds to wait after a non-success response before the same batch is sent again.
     */
    public static final int SLEEP_TIME_AFTER_ERROR = 3000;


    protected NorriZaService norriZaService;
    protected WorkerThread workerThread;
    protected List<Event> eventQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        this.norriZaService = ServiceGenerator.buildNorriZaService();
        this.workerThread = new WorkerThread();
        this.eventQueue = Collections.synchronizedList(new ArrayList<Event>());

        // Load pending events from previous session
        try {
            // A missing file, as on first run, raises IOException and leaves the queue empty; a
            // corrupt one raises a RuntimeException and keeps what was read before the fault.
            FileInputStream fis = openFileInput(PENDING_TASKS);
            byte[] array = new byte[(int) fis.getChannel().size()];
            fis.read(array, 0, array.length);
            fis.close();

            Parcel parcel = Parcel.obtain();
            // Unmarshalling leaves the read position at the end, so it is reset to 0; without
            // that, readTypedList would find no data.
            parcel.unmarshall(array, 0, array.length);
            parcel.setDataPosition(0);

            parcel.readTypedList(eventQueue, Event.CREATOR);

            parcel.recycle();
        } catch (IOException | RuntimeException ignore) {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand: Receive: " + intent.getAction());
        // An intent with any other action still saves the queue and makes sure a worker is
        // running.
        if (ACTION_ENQUEUE_EVENT.equalsIgnoreCase(intent.getAction())) {
            Event event = intent.getParcelableExtra(EVENT_DATA);
            // The queue is synchronized, since the worker thread changes it too.
            this.eventQueue.add(event);
        }
        // Saving before any upload keeps the new event if the process dies before it is sent.
        saveEventQueue();
        // A worker that ended after idling is not alive, so a later intent starts a fresh one.
        if (!workerThread.isRunning()) {
            workerThread.start();
        }
        // If the system kills the service it is not recreated, and unsent events wait in the file
        // until the next start.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupting ends the worker's idle sleep; the queue is then saved with whatever is
        // still unsent.
        workerThread.stop();
        saveEventQueue();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only works through started intents.
        return null;
    }

    private synchronized void saveEventQueue() {
        try {
            // MODE_PRIVATE truncates, so each save replaces the file with the full current queue;
            // the method is synchronized so that the worker's and the main thread's saves don't
            // interleave.
            FileOutputStream fos = openFileOutput(PENDING_TASKS, MODE_PRIVATE);
            Parcel parcel = Parcel.obtain();
            // A synchronizedList needs a manual lock while it is iterated, and writeTypedList
            // iterates the queue.
            synchronized (eventQueue) {
                parcel.writeTypedList(eventQueue);
            }
            fos.write(parcel.marshall());
            fos.close();
            parcel.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private class WorkerThread implements Runnable {
        /**
         * Idle sleep of 60 seconds; the idle limit of 300 seconds means six idle rounds in a row
         * (360000 ms) end the loop.
         */
        private static final long LOOP_INTERVAL = 60000;
        private static final long MAX_FREE_TIME = 300000;
        private Thread thread;

        boolean isRunning() {
            return thread != null && thread.isAlive();
        }

        void start() {
            // A new Thread is made on each start because a finished Thread can't be restarted.
            thread = new Thread(this);
            thread.start();
        }

        void stop() {
            if (thread != null) {
                thread.interrupt();
            }
            // Clearing the reference makes isRunning false at once, even before the interrupted
            // thread exits.
            thread = null;
        }

        @Override
        public void run() {
            // Milliseconds spent idle; any batch attempt resets it to zero.
            int freeTime = 0;
            while (freeTime <= MAX_FREE_TIME) {
                // Being offline also counts as idle, so a long outage ends the worker too.
                if (eventQueue.size() > 0 && Utils.isNetworkAvailable(AnalyticService.this)) {
                    freeTime = 0;
                    int eventCount = Math.min(eventQueue.size(), MAX_EVENT_PER_TIME);
                    // A copy of the queue head, so that events enqueued while it is sent leave it
                    // intact.
                    List<Event> eventsToSend = new ArrayList<>(eventQueue.subList(0, eventCount));
                    try {
                        // The profile is fetched for each batch, so events are posted under
                        // whichever profile is current at send time.
                        UserProfile userProfile = UserProfile.getCurrentProfile();
                        if (userProfile == null) {
                            throw new UserProfileNullException();
                        }
                        EventsData eventsData = new EventsData(userProfile.getIdentifiedId(), eventsToSend);
                        RequestBody body = Utils.buildRequestBody(eventsData);
                        // execute blocks this worker thread until the response arrives.
                        Response<Void> response = norriZaService.postEvents(body).execute();
                        if (response.isSuccessful()) {
                            Logging.d("WorkerThread.run", "Send events success, count: " + eventsToSend.size());
                            // Removes the first eventCount entries, which are the ones just sent,
                            // because new events are only appended at the end.
                            eventQueue.subList(0, eventCount).clear();
                            saveEventQueue();
                        } else {
                            Logging.e("WorkerThread.run", new ErrorResponse(response));
                            Logging.d("WorkerThread.run", "Sleep " + SLEEP_TIME_AFTER_ERROR);
                            // Nothing was removed, so the next round resends the same head batch.
                            Thread.sleep(SLEEP_TIME_AFTER_ERROR);
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                        break;
                    }
                } else {
                    freeTime += LOOP_INTERVAL;
                    try {
                        Thread.sleep(LOOP_INTERVAL);
                    } catch (InterruptedException ignore) {
                        // An interrupt during the idle sleep returns without calling stopSelf, as
                        // happens when onDestroy stops the worker.
                        return;
                    }
                }
            }
            // Stopping after an idle timeout or an error triggers onDestroy, which saves the
            // remaining queue.
            AnalyticService.this.stopSelf();
        }
    }
}
