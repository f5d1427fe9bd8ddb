/*
 * Runs the push service against a local mock WebSocket server and checks traffic in both
 * directions. The mock server sends one message command as soon as the upgrade completes. The
 * service connects once it is given credentials, then passes that command to the registered
 * listener whose canHandle accepts it. A later static ping goes back over the same socket and
 * lands in the mock's onMessage. Two blocking queues carry text from the socket threads to the
 * test, so each assertion waits up to five seconds instead of racing the connection.
 */
package com.galvonex.networksdk.ws;

import com.galvonex.imsdk.MessageListener;
import com.galvonex.imsdk.push.PushManager2;
import com.galvonex.imsdk.service.IMServiceNative;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;

/** The push service opens its WebSocket with the given credentials, hears the server's commands and sends its pings over it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class WebSocketJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The application reads its base address from this system property, so it is set once
        // before any test; the trailing slash is part of the value.
        System.setProperty("melvenix.server", new StubServer().url() + "/");
    }

    @Test
    public void theServersCommandsArriveAndThePingGoesOut() throws Exception {
        BlockingQueue<String> atServer = new LinkedBlockingQueue<>();
        MockWebServer push = new MockWebServer();
        push.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // Sending from onOpen means the command is already on its way when the service's
                // connection succeeds, with no further prompt from the test.
                webSocket.send("{\"cmd\":\"message\",\"groupId\":\"g1\"}");
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // Every frame the client sends is queued here, including the ping checked at the
                // end.
                atServer.add(text);
            }
        }));
        push.start();
        BlockingQueue<String> heard = new LinkedBlockingQueue<>();
        IMServiceNative service = Robolectric.buildService(IMServiceNative.class).create().get();
        service.registerListener(new MessageListener.Stub() {
            public boolean canHandle(String cmd) { return "message".equals(cmd); }
            public void onReceive(String cmd, String content) { heard.add(content); }
        });

        // Setting the credentials is what opens the socket; the URL points at the mock server's
        // random port on the loopback address.
        service.setCredentials("open-token-1", "ws://127.0.0.1:" + push.getPort() + "/push", "ua", true);

        assertEquals("{\"cmd\":\"message\",\"groupId\":\"g1\"}", heard.poll(5, TimeUnit.SECONDS));
        // takeRequest returns the recorded upgrade request, whose path shows the query the client
        // appended to /push.
        RecordedRequest handshake = push.takeRequest();
        assertEquals("/push?useMS=true", handshake.getPath());
        // The ping is called only after the first message has arrived, which proves the socket is
        // open; called earlier it would have no connection to travel over.
        PushManager2.ping();
        assertEquals("{\"cmd\":\"ping\"}", atServer.poll(5, TimeUnit.SECONDS));
        // Shutting down releases the mock server's port.
        push.shutdown();
    }
}
