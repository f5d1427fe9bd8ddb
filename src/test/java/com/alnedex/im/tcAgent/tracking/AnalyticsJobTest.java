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
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The analytics queue: tracked events are stored, a full batch of 25 is uploaded and leaves the store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class AnalyticsJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aFullBatchIsUploadedAndRemoved() throws Exception {
        for (int i = 0; i < 30; i++) {
            AnalyticsTracker.trackEvent("login", "click_login", "try " + i);
            Thread.sleep(2);
        }
        long stored = 0;
        for (int i = 0; i < 100 && stored < 30; i++) {
            Thread.sleep(50);
            stored = count();
        }
        assertEquals("the events are not stored in pages of 15", 30, stored);

        TcAgentUploader.getInstance().scheduleUpload();
        for (int i = 0; i < 100 && count() > 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        List<JSONObject> sent = server.reportedEvents();
        assertEquals(25, sent.size());
        assertEquals("click_login", sent.get(0).getString("action"));
        assertEquals("try 0", sent.get(0).getString("s1"));
        assertEquals("the uploaded events stay stored", 5, count());
    }

    private static long count() throws Exception {
        // Room refuses the main thread; the app reaches the store from its tc-agent thread.
        return Executors.newSingleThreadExecutor().submit(() -> TcAgentRepository.getInstance().countAfter(0L)).get();
    }
}
