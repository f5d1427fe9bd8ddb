/*
 * Opens an OkWebSocketConnection to a MockWebServer that upgrades to a WebSocket and sends "hello"
 * as soon as it opens. The callback events arrive on OkHttp's threads and reach the test thread in
 * order through a blocking queue. The handshake request is then checked for the URL built from the
 * app key and for the user agent given to the constructor.
 */
package com.galvonex.networksdk.ws;

import static org.junit.Assert.assertEquals;

import com.galvonex.networksdk.NetworkSdkContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class OkWebSocketConnectionTest {

    @Test
    public void connectionOpensToTheAppKeyUrlAndReceivesText() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                webSocket.send("hello");
            }
        }));
        server.start();
        // The connection is expected to take its address from the app key and add the useMS=true
        // query seen in the handshake path.
        NetworkSdkContext.getInstance().setAppKey("ws://127.0.0.1:" + server.getPort() + "/push");
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();

        OkWebSocketConnection connection = new OkWebSocketConnection(new WebSocketRequest(), null, null, null, "test-agent");
        connection.connect(new WebSocketCallback() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                events.add("open");
            }

            @Override
            public void onTextMessage(String payload) {
                events.add("text " + payload);
            }

            @Override
            public void onConnectionClosed(int code, String reason) {
                events.add("closed " + code + " " + reason);
            }

            @Override
            public void onFailure(Throwable t, Response response) {
                events.add("failure " + t);
            }
        });

        // poll waits up to 5 s and returns null on timeout, so a connection that never opens fails
        // here with null instead of hanging.
        assertEquals("open", events.poll(5, TimeUnit.SECONDS));
        assertEquals("text hello", events.poll(5, TimeUnit.SECONDS));
        RecordedRequest handshake = server.takeRequest();
        assertEquals("/push?useMS=true", handshake.getPath());
        assertEquals("test-agent", handshake.getHeader("User-Agent"));
        connection.close();
        server.shutdown();
    }
}
