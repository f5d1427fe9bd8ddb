package com.zennoria.meeting.zoom;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.client.IMClient;
import com.galvonex.imsdk.service.IMServiceNative;
import com.galvonex.meeting.facade.MeetingFacade;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;
import com.zennoria.meeting.zoom.info.ZoomInfoActivity;
import com.zennoria.meeting.zoom.join.EditJoinMeetingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import us.zoom.sdk.ZoomSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hosted (Zoom) meetings: one joined by its number from the join screen, another's details opened from a chat's share card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class ZoomMeetingJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aMeetingIsJoinedByNumberAndAnotherOpenedFromItsCard() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SignedIn.as((MelvenixApplication) app, "u1", "Ann");
        AppPrefs.setLogin(true);
        EContactApplication.activityPaused();
        EContactApplication.activityResumed();
        // Bob holds two meetings: Ann joins the first by its number, the second she gets as a card in the chat
        server.callRoutes.addHostedMeeting("u2", "Bob", "8120045001", "4711");
        String review = server.callRoutes.addHostedMeeting("u2", "Bob", "8120045002", "0815");

        // "+" → Join meeting opens the join screen
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MeetingFacade.exitZoomRoom(home);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(EditJoinMeetingActivity.class.getName(), next.getComponent().getClassName());
        EditJoinMeetingActivity join = Robolectric.buildActivity(EditJoinMeetingActivity.class, next).setup().get();
        EditText number = join.findViewById(com.zennoria.meeting.app.R.id.meeting_zoom_edit_join_num);
        View submit = join.findViewById(com.zennoria.meeting.app.R.id.meeting_zoom_edit_join_submit);
        // a number typed and wiped again leaves Join disabled
        number.setText("8");
        number.setText("");
        assertFalse("Join is enabled without a number", submit.isEnabled());
        number.setText("8120045001");
        ((EditText) join.findViewById(com.zennoria.meeting.app.R.id.meeting_zoom_edit_join_pwd)).setText("4711");
        assertTrue(submit.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        submit.performClick();
        waitFor(() -> ZoomSDK.getInstance().getMeetingService() != null
                && ZoomSDK.getInstance().getMeetingService().getCurrentRtcMeetingNumber() == 8120045001L, null);
        assertNotNull("not joined: " + ShadowToast.getTextOfLatestToast(), ZoomSDK.getInstance().getMeetingService());
        assertEquals(8120045001L, ZoomSDK.getInstance().getMeetingService().getCurrentRtcMeetingNumber());
        waitFor(join::isFinishing, null);
        assertTrue("the join screen stays after the join", join.isFinishing());

        // Bob's card in the chat: its long-press menu's Meeting details shows the second meeting as the server holds it
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMServiceNative.class),
                Robolectric.setupService(IMServiceNative.class).onBind(null));
        server.addGroup("g1", "Team", 2);
        server.callRoutes.shareHostedMeeting("g1", "u2", review);
        IMClient.getInstance().fetchGroups(false, null);
        waitFor(() -> Cache.loadGroup("g1") != null, null);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra("groupId", "g1")).setup().get();
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() > 0, chat.getWindow().getDecorView());
        View card = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.message_content);
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 900, 0));
        card.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        clickable(find(menu.getContentView(), chat.getString(R.string.longclick_menu_meeting_detail))).performClick();
        Intent details = shadowOf(chat).getNextStartedActivity();
        assertNotNull("Meeting details opened nothing", details);
        ZoomInfoActivity info = Robolectric.buildActivity(ZoomInfoActivity.class, details).setup().get();
        View root = info.getWindow().getDecorView();
        waitFor(() -> find(root, "Bob") != null, root);
        assertNotNull("the host is not shown", find(root, "Bob"));
        assertNotNull(find(root, "8120045002"));
        assertNotNull(find(root, "/j/8120045002?pwd=0815"));
    }

    private static void waitFor(BooleanSupplier done, View root) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            if (root != null) {
                root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 720, 1280);
            }
        }
    }

    private static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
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
