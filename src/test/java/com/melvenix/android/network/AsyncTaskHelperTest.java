/*
 * Runs two tasks through AsyncTaskHelper.execute. For "a", the run step is checked to be off the
 * test's main thread and the success step on it. For "b", the run step throws AbsException, and
 * onFailure is expected in place of success. The test pumps the main looper until both outcomes
 * arrive, then checks that exactly three events were recorded.
 */
package com.melvenix.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melvenix.android.network.exception.AbsException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AsyncTaskHelperTest {

    @Test
    public void workRunsInTheBackgroundAndItsOutcomeReachesTheMainThread() throws Exception {
        List<String> events = new ArrayList<>();
        // Under Robolectric the test method runs on the main thread, so this is the thread that
        // the success callback must match.
        Thread main = Thread.currentThread();
        AsyncTaskHelper.execute("a", new AsyncTaskHelper.AsyncCallback<String>() {
            @Override
            public void run(String param) {
                assertNotEquals(main, Thread.currentThread());
                events.add("run " + param);
            }

            @Override
            public void success(String param) {
                assertEquals(main, Thread.currentThread());
                events.add("success " + param);
            }
        });
        AsyncTaskHelper.execute("b", new AsyncTaskHelper.AsyncCallback<String>() {
            @Override
            public void run(String param) throws AbsException {
                // Throwing here must route "b" to onFailure; the final count shows that success
                // was not called for it.
                throw new AbsException("no network");
            }

            @Override
            public void success(String param) {
                events.add("success " + param);
            }

            @Override
            public void onFailure(String param, AbsException e) {
                events.add("failure " + param);
            }
        });
        waitFor(() -> events.contains("success a") && events.contains("failure b"));
        assertTrue(events.contains("run a"));
        // The three are "run a", "success a" and "failure b"; any other callback would raise the
        // count.
        assertEquals(3, events.size());
    }

    /**
     * Idles the main looper every 20 ms, so outcomes posted to it can run, until the condition
     * holds or ten seconds of wall time pass. On timeout it returns quietly and leaves the
     * assertions to fail.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
