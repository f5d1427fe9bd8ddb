package com.alnedex.im.tcAgent.tracking;

import android.os.Looper;

import com.alnedex.im.tcAgent.dao.TcAgentRepository;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The analytics queue: tracked events are stored, and once the app is in front a batch of the oldest 25 is uploaded and
 * removed. The JVM has no imsecurity native library: com.oppo.im is instrumented, so its load is skipped and the
 * native encryptControl answers null (the request then goes without its tt-control header).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class, instrumentedPackages = "com.oppo.im")
public class TcAgentJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void trackedEventsAreStoredThenUploadedOldestFirst() throws Exception {
        for (int i = 0; i < 30; i++) {
            AnalyticsTracker.trackEvent("tab", "work_click", "n" + i);
            Thread.sleep(2); // distinct times
        }
        for (long end = System.currentTimeMillis() + 60_000; stored() < 30 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals("the events were not stored", 30, stored());

        TcAgentUploader.getInstance().scheduleUpload(); // as on coming to the foreground
        for (long end = System.currentTimeMillis() + 60_000; (server.reportedEvents().size() < 25 || stored() > 5) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        List<JSONObject> sent = server.reportedEvents();
        assertEquals(25, sent.size());
        assertEquals("n0", sent.get(0).getString("s1"));
        assertEquals("n24", sent.get(24).getString("s1"));
        assertEquals("work_click", sent.get(24).getString("action"));
        assertEquals("the uploaded events stay stored", 5, stored());
    }

    /** Room refuses the main thread; the app reads the queue from its own thread. */
    private static long stored() throws Exception {
        Callable<Long> count = () -> TcAgentRepository.getInstance().countAfter(0);
        return Executors.newSingleThreadExecutor().submit(count).get();
    }
}
