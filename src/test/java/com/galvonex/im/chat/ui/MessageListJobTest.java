package com.galvonex.im.chat.ui;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.imsdk.service.IMServiceNative;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message list: a message, a video and a message of an unknown kind someone sent to the group show when its chat opens, and the message's long-press menu copies and marks it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class MessageListJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aReceivedMessageShowsAndItsLongPressMenuCopiesAndMarksIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.as((MelvenixApplication) app, "u1", "Ann");
        AppPrefs.setLogin(true);
        EContactApplication.activityPaused();
        EContactApplication.activityResumed();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMServiceNative.class),
                Robolectric.setupService(IMServiceNative.class).onBind(null));
        server.addGroup("g1", "Sales", 2);
        server.addMessage("g1", "u2", "Lunch at noon?");
        server.addVideoMessage("g1", "u2", "site.mp4", 524288, 7);
        server.addMessage("g1", "u2", "a card from a newer version", 99);

        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra("groupId", "g1")).setup().get();
        View root = activity.getWindow().getDecorView();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (long end = System.currentTimeMillis() + 60_000; (list.getAdapter().getItemCount() == 0 || list.getChildCount() == 0) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
        }
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue("the received message is not shown", shows(list, "Lunch at noon?"));
        // the video shows its preview (without the picture permission, the no-permission one); a kind this
        // version does not know says so in its row
        View video = list.getChildAt(1).findViewById(R.id.video_msg);
        assertTrue("the video is not shown", video != null && video.isShown());
        assertTrue("the unknown kind is not shown", shows(list, activity.getString(R.string.chat_message_type_unkonw, "a card from a newer version")));

        View bubble = list.getChildAt(0).findViewById(R.id.message_content);
        long now = SystemClock.uptimeMillis();
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 900, 0));
        assertTrue(bubble.performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertNotNull("no long-press menu", menu);
        View copy = find(menu.getContentView(), activity.getString(R.string.longclick_menu_copy));
        assertNotNull("the menu has no copy", copy);
        while (!copy.hasOnClickListeners()) {
            copy = (View) copy.getParent();
        }
        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Lunch at noon?", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertTrue(bubble.performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        View mark = find(shadowOf(app).getLatestPopupWindow().getContentView(), activity.getString(R.string.longclick_menu_mark));
        assertNotNull("the menu has no mark", mark);
        while (!mark.hasOnClickListeners()) {
            mark = (View) mark.getParent();
        }
        mark.performClick();
        for (long end = System.currentTimeMillis() + 60_000; server.chatRoutes.marks().isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertEquals(1, server.chatRoutes.marks().size());
        assertEquals("Lunch at noon?", server.chatRoutes.marks().get(0).getJSONObject("media").getString("text"));
    }

    private static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
