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
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import norriza.sdk.NorriZa;
import norriza.sdk.Utils;
import norriza.sdk.model.Event;
import norriza.sdk.model.EventsPack;
import norriza.sdk.restful.NorriZaService;

/**
 * <p> SenderService is the background service which handle event transfer to NorriZa
 * backend and keeps pending events across service restarts. </p>
 *
 * <br/> Events are queued and sent in batches to save network traffic.
 */
public class SenderService extends Service {

	public static final String TAG = "SenderService";

	public static final String ACTION_ENQUEUE_EVENT = "ACTION_ENQUEUE_EVENT";

	public static final String EVENT_DATA = "event_data";

	public static final String EVENT_QUEUE_FILE_NAME = "event_queue";

	/**
	 * Tell SenderService how often it will check pending event on queue and send
	 * it to backend.
	 */
	private static final long LOOP_INTERVAL =  300 * 1000; // 5 minutes.

	/**
	 * Maximum number of events sent to backend in one request.
	 */
	private static final int MAX_EVENT_PER_TIME = 20;

	/**
	 * <p> {@link #looperThread} execute the business logic for event sender service
	 * at interval defined by {@link #LOOP_INTERVAL}. </p>
	 */
	protected Looper looperThread;

	/**
	 * <p> Internal service communication. </p>
	 */
	protected NorriZaService norriZaService;

	/**
	 * <p> Contain all track {@link Event} which have been received from application. </p>
	 */
	protected List<Event> eventQueue;

	@Override
	public void onCreate() {
		super.onCreate();

		// - Create better http connection.
		OkHttpClient httpClient = new OkHttpClient.Builder()
			.connectTimeout(30, TimeUnit.SECONDS)
			.writeTimeout(30, TimeUnit.SECONDS)
			.readTimeout(30, TimeUnit.SECONDS)
			.build();
		// - Create NorriZa service.
		final Retrofit service = new Retrofit.Builder()
			.baseUrl("https://events-backend.example/client/v1/")
			.client(httpClient)
			.addConverterFactory(GsonConverterFactory.create())
			.build();
		norriZaService = service.create(NorriZaService.class);

		looperThread = new Looper();

		// read event_queue file in internal storage
		try {
			final FileInputStream inStream = openFileInput(EVENT_QUEUE_FILE_NAME);

			// The buffer size comes from the channel size, so a file over Integer.MAX_VALUE bytes
			// would overflow the cast.
			final byte[] inBytes = new byte[(int) inStream.getChannel().size()];
			//noinspection ResultOfMethodCallIgnored
			inStream.read(inBytes, 0, inBytes.length);
			inStream.close();

			// convert bytes type to parcel type
			final Parcel eventQueueData = Parcel.obtain();
			eventQueueData.unmarshall(inBytes, 0, inBytes.length);
			// Unmarshalling leaves the position at the end; it must be reset to 0 before reading
			// the list back.
			eventQueueData.setDataPosition(0);

			// convert to list from parcel type
			eventQueue = Collections.synchronizedList(new ArrayList<>());
			eventQueueData.readTypedList(eventQueue, Event.CREATOR);
			eventQueueData.recycle();

		} catch (final IOException | RuntimeException e) {
			// A missing file on first run lands here with eventQueue still null, which the check
			// below handles; so does a corrupt file, with what was read before the fault.
			e.printStackTrace();
		}
		// for first time using SDK (Reinstall App), Create empty list instance
		if (eventQueue == null) {
			eventQueue = Collections.synchronizedList(new ArrayList<>());
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand: Receive: " + intent.getAction());

		// - Looking for add enqueue event.
		if (ACTION_ENQUEUE_EVENT.equalsIgnoreCase(intent.getAction())) {
			final Event event = intent.getParcelableExtra(EVENT_DATA);
			// eventQueue is a synchronized list, since the looper thread and the network callback
			// read and clear it too.
			eventQueue.add(event);
		}

		// - Start or keep service in running.
		if (!looperThread.isRunning()) {
			// Only one looper thread is started; further start commands just enqueue the event.
			looperThread.start();
		}

		// - If service has been killed then don't start it again.
		// Tell system don't create new service for this purpose until if have another
		// starting command.
		return Service.START_NOT_STICKY;
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	protected void _5minutesLoop() {
		// An empty queue or no network stops the service; onDestroy then writes the queue to disk.
		if (!Utils.isNetworkAvailable(this) || eventQueue.size() == 0) {
			stopSelf();
		} else {
			final NorriZa norriZa = NorriZa.getInstance();

			// Sends at most 20 events per cycle; for example, with 45 queued, cycles send 20, 20,
			// then 5.
			final int eventCount = Math.min(MAX_EVENT_PER_TIME, eventQueue.size());
			// The pack holds a copy of the queue head, so adding to the queue before the body is
			// serialized leaves it intact.
			final EventsPack pack = new EventsPack(norriZa.getUserProfile().getProfileId(), new ArrayList<>(eventQueue.subList(0, eventCount)));
			norriZaService.postEvents(pack, norriZa.getApiToken())
				.enqueue(new Callback<Void>() {
					@Override
					public void onResponse(Call<Void> call, Response<Void> response) {
						Log.i(TAG, "onResponse: send event success (" + eventCount + ")");
						Log.i(TAG, "onResponse: " + response.code());
						Log.i(TAG, "onResponse: " + response.message());

						// NOTE: CLEAR sent events once the server has accepted them; rejected ones
						// stay queued for the next cycle.
						if (response.isSuccessful()) {
							eventQueue.subList(0, eventCount).clear();
						}
					}

					@Override
					public void onFailure(Call<Void> call, Throwable t) {
						// On failure the events stay queued and are retried on the next cycle.
						Log.e(TAG, "onFailure: send event error (" + eventCount + ")", t);
					}
				});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// - Stop looper thread.
		looperThread.stop();

		// save remain data
		try {
			final FileOutputStream outStream = openFileOutput(EVENT_QUEUE_FILE_NAME, MODE_PRIVATE);

			// write event array to parcel type to handle Parcelable list
			final Parcel eventQueueData = Parcel.obtain();
			// The queue is written as a typed list so onCreate can read it back with Event.CREATOR
			// in the same order.
			synchronized (eventQueue) {
				eventQueueData.writeTypedList(eventQueue);
			}
			outStream.write(eventQueueData.marshall());

			outStream.close();
			eventQueueData.recycle();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private class Looper implements Runnable {

		private Thread thread;

		boolean isRunning() {
			return thread != null && thread.isAlive();
		}

		void start() {
			// A fresh thread is made each start, because a Java thread cannot be started twice.
			thread = new Thread(this);
			thread.start();
		}

		void stop() {
			if (thread != null) {
				// The interrupt wakes the thread from its sleep, and the InterruptedException ends
				// run.
				thread.interrupt();
			}
			thread = null;
		}

		@Override
		public void run() {
			try {
				while (true) {
					// The first send happens right away, then every LOOP_INTERVAL (300 * 1000 ms,
					// 5 minutes).
					_5minutesLoop();
					Thread.sleep(LOOP_INTERVAL);
				}
			} catch (final InterruptedException ignore) {
			}
		}
	}
}
