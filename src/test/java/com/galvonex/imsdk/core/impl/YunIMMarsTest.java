/*
 * Tests YunIMMars' session handling and the query timeout through MarsServiceProxy, using
 * listeners that record every callback as a string in events. One test feeds an auth failure and
 * then a success into onOpenSession, and checks the order of events and the proxy's connected
 * flag. The other test checks a query task's JSON request, and that an unanswered send ends with a
 * timeout report.
 */
package com.galvonex.imsdk.core.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvonex.imsdk.ConnectionListener;
import com.galvonex.imsdk.MessageListener;
import com.galvonex.imsdk.core.SessionConfig;
import com.galvonex.imsdk.mars.query.QueryTask;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YunIMMarsTest {

    /**
     * Callbacks are appended here in arrival order. The list is fresh for each test, since JUnit
     * makes a new instance each time.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Initializes a client and attaches both listeners. canHandle answers true for every command,
     * so every pushed message is recorded as "<cmd> <content>". Retry and close callbacks are not
     * recorded.
     */
    private YunIMMars connect() {
        YunIMMars mars = new YunIMMars();
        mars.init(RuntimeEnvironment.getApplication());
        mars.setConnectionListener(new ConnectionListener.Stub() {
            public void onConnected() { events.add("connected"); }
            public void onDisconnected() { events.add("disconnected"); }
            public void onRetry(int retryCount) { }
            public void onClosed() { }
            public void onTaskEnd(int status, int code) { events.add("taskEnd " + status + " " + code); }
        });
        mars.setMessageListener(new MessageListener.Stub() {
            public boolean canHandle(String cmd) { return true; }
            public void onReceive(String cmd, String content) { events.add(cmd + " " + content); }
        });
        return mars;
    }

    @Test
    public void authFailureReachesListenersAndLoginCanBeRetried() throws Exception {
        YunIMMars mars = connect();
        SessionConfig config = new SessionConfig();
        config.setHost("im.test");
        mars.login(config);
        // login appends a slash to the host, so "im.test" becomes "im.test/".
        assertEquals("im.test/", mars.serverUrl);

        MarsServiceProxy proxy = MarsServiceProxy.getInstance();
        // A failed open with status 2 must produce two events in this order: an auth message
        // carrying the server's JSON, then disconnected.
        proxy.onOpenSession(2, "{\"success\":false,\"errorCode\":2}");
        assertEquals(2, events.size());
        // Strips the "auth " prefix that the message listener adds, leaving the JSON body.
        JSONObject auth = new JSONObject(events.get(0).substring("auth ".length()));
        assertEquals("auth", auth.getString("cmd"));
        assertEquals(2, auth.getInt("errorCode"));
        assertEquals("disconnected", events.get(1));
        assertFalse(proxy.isConnected());

        // A second login after the failure is accepted. An open with status 0 and an empty body
        // then reports connected as the third event.
        mars.login(config);
        proxy.onOpenSession(0, "");
        assertEquals("connected", events.get(2));
        assertTrue(proxy.isConnected());
    }

    @Test
    public void messageQueryAfterForegroundTimesOutToTheConnectionListener() throws Exception {
        connect();
        QueryTask query = new QueryTask("message", "1700000000000");
        query.getProperties().putString("reason", "enter_foreground");
        JSONObject sent = new JSONObject(new String(query.req2Buf(), "UTF-8"));
        assertEquals("message", sent.getString("cmd"));
        assertEquals("query", sent.getString("type"));
        assertEquals("1700000000000", sent.getString("lastUpdateTime"));

        // send returns a positive task id, and the timeout report echoes that id.
        int taskId = MarsServiceProxy.getInstance().send(query);
        assertTrue(taskId > 0);
        // Nothing has fired at 1000 ms of looper time, and by 1600 ms the task has ended with
        // status -1000, so the timeout falls between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("taskEnd -1000 " + taskId, events.get(0));
    }
}
