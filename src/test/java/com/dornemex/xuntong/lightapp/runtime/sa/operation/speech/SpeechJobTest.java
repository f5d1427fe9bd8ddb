package com.dornemex.xuntong.lightapp.runtime.sa.operation.speech;

import android.Manifest;

import com.dornemex.xuntong.lightapp.runtime.sa.common.BridgeDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.common.PageBridge;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Speech calls: the page starts recognition and hears it begin on its callback, then stops it and hears the
 * session end there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class SpeechJobTest {

    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().url() + "/";
        System.setProperty("melvenix.server", server);
    }

    @Test
    public void thePageHearsTheSessionBeginAndEnd() throws Exception {
        // Granted on the shadow application before the start call is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // CopyOnWriteArrayList lets the recorder add entries while the test reads the list without
        // a ConcurrentModificationException.
        List<String> heard = new CopyOnWriteArrayList<>();
        BridgeDispatcher.getInstance().recorder = (function, callbackId, data) -> {
            // Reports for the stop call's id 4 are ignored, so the count below covers the start
            // callback only.
            if ("3".equals(callbackId)) {
                heard.add(data);
            }
        };
        PageBridge page = new PageBridge(server + "light/page.html");
        String begun = page.call("xuntong:startSpeechRecognize:3:{}", 3);
        assertTrue(begun, begun.contains("\"status\":1"));
        String stopped = page.call("xuntong:stopSpeechRecognize:4:{}", 4);
        assertTrue(stopped, stopped.contains("\"success\":\"true\""));
        // Two reports on id 3 are expected: the start answer and one more by the time the stop has
        // been answered.
        assertEquals(2, heard.size());
        assertTrue(heard.get(1), heard.get(1).contains("\"status\":2"));
    }
}
