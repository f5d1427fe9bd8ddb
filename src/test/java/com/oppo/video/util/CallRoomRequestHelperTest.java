/*
 * Checks the two room requests the call helper sends, with a local MockWebServer set as the app's
 * endpoint. setUp gives each test a fresh server, points the endpoint and session at it, and
 * tearDown shuts it down. The test queues one reply per expected request, calls the helper, and
 * reads back each request's path and JSON body in the order the server received them.
 */
package com.oppo.video.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dornemex.emp.storage.prefs.EmpConfig;
import com.galvonex.common.AppContext;
import com.galvonex.networksdk.network.NetManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Ending or declining a one-to-one call tells the server which room and why.
 */
@RunWith(RobolectricTestRunner.class)
public class CallRoomRequestHelperTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        EmpConfig.getInstance().setEndpoint(server.url("").toString().replaceAll("/$", ""));
        NetManager.getInstance().setSession("zh-CN");
    }

    @After
    public void tearDown() throws Exception {
        // Shutting down releases the port, so the next test's setUp starts on a new server with an
        // empty queue.
        server.shutdown();
    }

    @Test
    public void unansweredCallEndsTheRoomWithItsReasonAndDecliningRejectsIt() throws Exception {
        // MockWebServer answers in queue order: this reply goes to the destroy request and the
        // next one to the reject request.
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"data\":{}}"));
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"data\":\"\"}"));

        CallRoomRequestHelper.getInstance().notifyRoomInvite("room-1", "no_answer");
        // takeRequest with no timeout blocks until a request arrives, so the test also waits for a
        // request sent off the calling thread.
        RecordedRequest destroy = server.takeRequest();
        assertTrue(destroy.getPath().endsWith("/gateway/oppomeeting/api/newroom/destroy"));
        JSONObject body = new JSONObject(destroy.getBody().readUtf8());
        assertEquals("room-1", body.getString("id"));
        assertEquals("no_answer", body.getString("action"));

        CallRoomRequestHelper.getInstance().cancelRoom("room-2");
        RecordedRequest reject = server.takeRequest();
        assertTrue(reject.getPath().endsWith("/gateway/oppomeeting/api/newroom/reject"));
        assertEquals("room-2", new JSONObject(reject.getBody().readUtf8()).getString("id"));
    }
}
