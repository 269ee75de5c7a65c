/*
 * Test callback for both callback interfaces. It counts successes and errors, keeps the latest
 * result and error, and lets await block until the first call arrives. Later calls are still
 * counted, which lets tests check that exactly one call happened.
 */
package norriza.sdk;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import norriza.sdk.callback.DefaultCallback;
import norriza.sdk.callback.ICallback;

/** Records what a callback gets, and waits for its first call. */
public class Outcome<T> implements DefaultCallback, ICallback<T> {
    public final AtomicInteger successes = new AtomicInteger();
    public final AtomicInteger errors = new AtomicInteger();
    public volatile T result;
    public volatile Throwable error;
    private final CountDownLatch called = new CountDownLatch(1);

    @Override
    public void onSuccess() {
        successes.incrementAndGet();
        called.countDown();
    }

    @Override
    public void onSuccess(T result) {
        // The result is stored before onSuccess releases the latch, so a thread returning from
        // await sees it.
        this.result = result;
        onSuccess();
    }

    @Override
    public void onError(Throwable error) {
        this.error = error;
        errors.incrementAndGet();
        called.countDown();
    }

    public Outcome<T> await() throws InterruptedException {
        // Fails the test instead of hanging when no callback arrives. It returns this, so tests
        // can write outcome.await().result.
        assertTrue("no callback within ten seconds", called.await(10, TimeUnit.SECONDS));
        return this;
    }
}
