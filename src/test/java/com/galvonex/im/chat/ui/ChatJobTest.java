/*
 * Checks that a text sent in a group chat is shown at once, clears the input and reaches the stub
 * server. The IM service binding is set up before the chat is built. After typing and tapping
 * send, the test checks the adapter count and the input. It then polls the stub's messages for the
 * group and checks the sent content, type, sender and send time. A final idle checks that the row
 * count stays at one.
 */
package com.galvonex.im.chat.ui;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.imsdk.service.IMServiceNative;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat screen: a text typed in a group's chat and sent shows in the list and reaches the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class ChatJobTest {
    /**
     * One stub for the class; it records each message sent to a group, which the test reads back.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aTextSentInAGroupChatShowsInTheListAndReachesTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.as((MelvenixApplication) app, "u1", "Ann");
        AppPrefs.setLogin(true); // the home screen, after the login, marks it and connects IM as it comes to the front
        EContactApplication.activityPaused();
        EContactApplication.activityResumed();
        // the device runs the IM service that the app binds
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMServiceNative.class),
                Robolectric.setupService(IMServiceNative.class).onBind(null));
        // as ActivityIntentTools.openChatWithMsg opens a group's chat
        Intent intent = new Intent(app, ChatActivity.class).putExtra("groupId", "g1");
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // Running the looper lets the chat finish starting before text is typed.
        shadowOf(Looper.getMainLooper()).idle();

        EditText input = activity.findViewById(R.id.chat_bottom_edit_input);
        input.setText("hello team");
        // Truncated to whole seconds because sendTime has one-second resolution. For example,
        // 10:00:05.750 becomes 10:00:05.000, so a message stamped 10:00:05 still counts as not
        // before the typing.
        long typed = System.currentTimeMillis() / 1000 * 1000;
        activity.findViewById(R.id.chat_bottom_btn_send).performClick();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Checked before idling, so the message row must be added during the send click itself.
        assertEquals(1, list.getAdapter().getItemCount());
        // The send must also empty the input field.
        assertEquals("", input.getText().toString());

        List<JSONObject> sent = server.messages("g1");
        // Polls for up to 100 rounds of 100 ms looper time and 30 ms of sleep until the stub has a
        // message for g1.
        for (int i = 0; i < 100 && sent.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            sent = server.messages("g1");
        }
        assertEquals(1, sent.size());
        assertEquals("hello team", sent.get(0).getString("content"));
        // The sender must be the signed-in user u1, and the message type must be 2.
        assertEquals(2, sent.get(0).getInt("msgType"));
        assertEquals("u1", sent.get(0).getString("fromUserId"));
        SimpleDateFormat serverTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // sendTime is read as a GMT+8 wall-clock string, so it is parsed in that zone to compare
        // it with the local epoch times.
        serverTime.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        long at = serverTime.parse(sent.get(0).getString("sendTime")).getTime();
        // The send time must fall between the truncated typing time and the moment of this check.
        assertTrue("the message's time is not when it was sent", at >= typed && at <= System.currentTimeMillis());
        shadowOf(Looper.getMainLooper()).idle();
        // After the remaining work runs, there is still one row, so the send's completion does not
        // add a duplicate.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
