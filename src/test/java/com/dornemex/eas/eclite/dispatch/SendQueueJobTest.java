/*
 * Sends three text messages to group g1 through SendDispatcher against a local stub server and
 * waits for each reply on a blocking queue fed by a listener. For each message in turn, the test
 * expects a successful reply carrying that text. The server's i-th stored message must have the
 * same content, and the msgId the server gave it must come back in the reply.
 */
package com.dornemex.eas.eclite.dispatch;

import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Messages queued for sending reach the server in the order they were queued, and each send's result reaches the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class SendQueueJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        // Set in @BeforeClass, so the property holds the stub's address, with a trailing slash,
        // before the test body runs.
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void queuedMessagesAreSentInOrder() throws Exception {
        BlockingQueue<SendMessageResponse> results = new LinkedBlockingQueue<>();
        SendDispatcher.addListener(new MessageListener() {
            // Each reply is cast and added to a blocking queue, which the test thread drains with
            // a timed poll.
            public void onResponse(InviteResult res) { results.add((SendMessageResponse) res); }
            public int getType() { return 6; }
        });
        for (String text : new String[]{"one", "two", "three"}) {
            SendMessageItem item = new SendMessageItem();
            item.groupId = "g1";
            item.msgType = 2;
            item.content = text;
            item.msgLen = text.length();
            SendDispatcher.enqueueSend(item);
        }

        List<JSONObject> atServer = null;
        String[] texts = {"one", "two", "three"};
        for (int i = 0; i < texts.length; i++) {
            // Waits up to ten seconds per reply; replies are checked against texts[i], so they
            // must arrive in the order they were sent.
            SendMessageResponse result = results.poll(10, TimeUnit.SECONDS);
            assertTrue(texts[i], result.success);
            assertEquals(texts[i], result.getSendMessageItem().content);
            atServer = server.messages("g1");
            assertEquals(texts[i], atServer.get(i).getString("content"));
            assertEquals(atServer.get(i).getString("msgId"), result.getMsgId());
        }
        // Checked after the loop: the server stored exactly three messages, so no send was
        // duplicated.
        assertEquals(3, atServer.size());
    }
}
