package com.galvonex.meeting.live;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.av.bean.MsgParamsBean;
import com.galvonex.meeting.av.helper.main.MeetingAvManager;
import com.galvonex.meeting.call.MeetingCallManager;
import com.galvonex.meeting.live.busi.ing.helper.LiveCacheHelper;
import com.galvonex.meeting.reservation.ui.ReservateLiveActivity;
import com.galvonex.ui.dialog.MeetingDialogFragment;
import com.galvonex.meeting.live.busi.ing.home.LiveActivity;
import com.galvonex.meeting.live.busi.inviteconnect.InviteConnectActivity;
import com.galvonex.meeting.live.busi.inviteconnect.MicConnectManagerDialog;
import com.galvonex.meeting.live.busi.member.LiveMemberActivity;
import com.galvonex.upm.UpmPermissions;
import com.galvonex.upm.UpmPermsManager;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.start.Shown;
import com.melvenix.android.start.SignedIn;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.stubserver.StubServer;
import com.tencent.ilivesdk.core.ILiveRoomConfig;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.data.msg.ILiveCustomMessage;
import com.tencent.ilivesdk.data.msg.ILiveTextMessage;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A live in the team's default mode: its creator opens it, sends a comment, and comments show in its list; the
 * creator opens the members and, from the connections panel, the screen to invite members to connect. Once ready, the
 * creator has the master's controls and its heartbeats show no error; asked to mute, its microphone goes off; its X
 * ends the live. An invitee opens a reserved live's link: before it starts the reservation shows, once started it
 * joins as a viewer, and the viewer's X leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class LiveActivityJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aLiveShowsTheCommentsOfItsCreatorAndOfAnAttendee() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Ann",
                new JSONObject().put("jobNo", "J1"));
        AppPrefs.setLogin(true);
        server.addPermission("J1", "MOBILE_VIDEO");
        UpmPermsManager.getInstance().updatePersonPerms(true);
        for (long end = System.currentTimeMillis() + 60_000; !UpmPermissions.isVideoAllowed() && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // the chat's call dialog starts the live with the chat partner
        MeetingCallManager.getInstance().createLiveMeeting().startWithGroup(chat, null, "u2");
        Intent opened = null;
        for (long end = System.currentTimeMillis() + 60_000; opened == null && System.currentTimeMillis() < end; ) {
            idle(200);
            opened = shadowOf(chat).getNextStartedActivity();
        }
        assertNotNull("the live opened nothing", opened);
        assertEquals(LiveActivity.class.getName(), opened.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE);
        int toasts = ShadowToast.shownToastCount();
        ActivityController<LiveActivity> hosting = Robolectric.buildActivity(LiveActivity.class, opened).setup();
        LiveActivity live = hosting.get();
        idle(1000);

        // once the live is ready its host has the master's controls: the more menu in place of the share button
        View more = live.findViewById(R.id.meeting_fra_live_main_more);
        View share = live.findViewById(R.id.meeting_fra_live_main_share);
        for (long end = System.currentTimeMillis() + 30_000; (more.getVisibility() != View.VISIBLE || share.getVisibility() != View.GONE)
                && System.currentTimeMillis() < end; ) {
            idle(200);
        }
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals(View.GONE, share.getVisibility());
        Shown.tappable(more);
        // its heartbeats, every 5 s, are answered with no error shown
        String liveId = LiveCacheHelper.getInstance().getLiveSession().getRoomId();
        for (int beat = 0; beat < 3; beat++) {
            long last = server.liveRoomRoutes.lastHeartbeat(liveId, "u1");
            idle(5000);
            for (long end = System.currentTimeMillis() + 30_000; server.liveRoomRoutes.lastHeartbeat(liveId, "u1") == last
                    && System.currentTimeMillis() < end; ) {
                idle(50);
            }
            assertNotEquals("no heartbeat", last, server.liveRoomRoutes.lastHeartbeat(liveId, "u1"));
        }
        idle(500);
        assertEquals("an error was shown: " + ShadowToast.getTextOfLatestToast(), toasts, ShadowToast.shownToastCount());
        assertEquals(Arrays.asList("u1"), server.liveRoomRoutes.liveUsers(liveId));

        Shown.tappable(live.findViewById(R.id.meeting_fra_live_main_msg_tip));
        live.findViewById(R.id.meeting_fra_live_main_msg_tip).performClick();
        idle(600);
        ((EditText) live.findViewById(R.id.meeting_fra_main_et_msg)).setText("Hello everyone");
        live.findViewById(R.id.meeting_fra_main_send).performClick();
        View comments = live.findViewById(R.id.meeting_fra_live_main_rv_msg);
        TextView shown = waitForText(comments, "Hello everyone");
        assertNotNull("the comment is not shown", shown);
        assertEquals(live.getString(R.string.meeting_me) + ": Hello everyone",
                shown.getText().toString());

        // an attendee, a colleague in the contacts, comments: it comes from the live engine's room messages
        PersonDetail bob = new PersonDetail();
        bob.id = "u2";
        bob.wbUserId = "u2";
        bob.name = "Bob";
        PersonCache.getInstance().insertOrUpdate2(bob);
        Field config = ILiveRoomManager.class.getDeclaredField("config");
        config.setAccessible(true);
        ILiveTextMessage message = new ILiveTextMessage(GsonProvider.getGson().toJson(
                new MsgParamsBean(MsgParamsBean.TEXT_MSG_TYPE, "u2", "Bob", "Good luck")));
        message.setSender("u2");
        ((ILiveRoomConfig<?>) config.get(ILiveRoomManager.getInstance())).getRoomMsgListener().onNewMessage(message);
        shown = waitForText(comments, "Good luck");
        assertNotNull("the attendee's comment is not shown", shown);
        assertEquals("Bob: Good luck", shown.getText().toString());

        // the creator opens the members from the count: a titled screen whose title bar offers to invite (each tap
        // comes half a second after the last, as the app takes no quicker taps; screens asked for before, the
        // permission request, are passed over)
        idle(600);
        shadowOf(live).clearNextStartedActivities();
        Shown.tappable(live.findViewById(R.id.meeting_fra_live_main_ly_num));
        live.findViewById(R.id.meeting_fra_live_main_ly_num).performClick();
        Intent membersOpened = shadowOf(live).getNextStartedActivity();
        assertNotNull("the count opened nothing", membersOpened);
        assertEquals(LiveMemberActivity.class.getName(), membersOpened.getComponent().getClassName());
        LiveMemberActivity members = Robolectric.buildActivity(LiveMemberActivity.class, membersOpened).setup().get();
        assertEquals(live.getString(R.string.meeting_online_title), members.getTitleBar().getTopTitle());
        assertEquals(live.getString(R.string.meeting_online_invite), ((TextView) members.findViewById(R.id.btn_right)).getText().toString());
        members.finish();

        // Bob asks to connect (a room command from the live engine): the connections panel lists him with Agree
        ILiveCustomMessage ask = new ILiveCustomMessage(new JSONObject().put("userAction", 1791)
                .put("actionParam", ILiveRoomManager.getInstance().getIMGroupId()).toString().getBytes(), "");
        ask.setSender("u2");
        ((ILiveRoomConfig<?>) config.get(ILiveRoomManager.getInstance())).getRoomMsgListener().onNewMessage(ask);

        // the connections panel's invite button opens the screen to invite members to connect
        idle(600);
        Shown.tappable(live.findViewById(R.id.meeting_fra_live_main_link_mic));
        live.findViewById(R.id.meeting_fra_live_main_link_mic).performClick();
        DialogFragment panel = null;
        for (long end = System.currentTimeMillis() + 60_000; panel == null && System.currentTimeMillis() < end; ) {
            idle(200);
            for (Fragment page : live.getSupportFragmentManager().getFragments()) {
                Fragment found = page.getChildFragmentManager().findFragmentByTag("LiveMainFragment");
                panel = found instanceof MicConnectManagerDialog ? (DialogFragment) found : panel;
            }
        }
        assertNotNull("no connections panel", panel);
        idle(600);
        View agree = null;
        for (long end = System.currentTimeMillis() + 30_000; agree == null && System.currentTimeMillis() < end; ) {
            idle(200);
            View decor = panel.getDialog().getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            ViewGroup rows = panel.getDialog().findViewById(R.id.meeting_dialog_mic_manager_rv);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                TextView name = row.findViewById(R.id.meeting_item_mic_manager_name);
                View request = row.findViewById(R.id.meeting_item_mic_manager_ly_request);
                agree = name != null && "Bob".contentEquals(name.getText()) && request.isShown() ? request : agree;
            }
        }
        assertNotNull("Bob's request is not listed", agree);
        Shown.tappable(agree);
        panel.getDialog().findViewById(R.id.meeting_dialog_mic_manager_invite).performClick();
        Intent inviteOpened = shadowOf(live).getNextStartedActivity();
        assertNotNull("the invite button opened nothing", inviteOpened);
        assertEquals(InviteConnectActivity.class.getName(), inviteOpened.getComponent().getClassName());
        InviteConnectActivity invite = Robolectric.buildActivity(InviteConnectActivity.class, inviteOpened).setup().get();
        assertEquals(live.getString(R.string.meeting_invite_connect_title), invite.getTitleBar().getTopTitle());
        invite.finish();

        // Ann turns her microphone on; a co-host asks her to mute (a room command from the live engine): it goes off
        idle(600);
        TextView micTip = live.findViewById(R.id.meeting_act_live_ly_mic_tip_name);
        View muteButton = live.findViewById(R.id.meeting_fra_live_main_mute);
        Shown.tappable(muteButton);
        muteButton.performClick();
        idle(200);
        String on = live.getString(R.string.meeting_mic_tip_on);
        if (!on.contentEquals(micTip.getText())) {
            // the microphone was on already, so the tap turned it off; a second tap turns it on
            muteButton.performClick();
            idle(200);
        }
        assertEquals(on, micTip.getText().toString());
        ILiveCustomMessage mute = new ILiveCustomMessage(new JSONObject().put("userAction", 2063)
                .put("actionParam", ILiveRoomManager.getInstance().getIMGroupId()).toString().getBytes(), "");
        mute.setSender("u2");
        ((ILiveRoomConfig<?>) config.get(ILiveRoomManager.getInstance())).getRoomMsgListener().onNewMessage(mute);
        String off = live.getString(R.string.meeting_mic_tip_off);
        for (long end = System.currentTimeMillis() + 10_000; !off.contentEquals(micTip.getText())
                && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        assertEquals("asked to mute, the microphone stays on", off, micTip.getText().toString());
        assertFalse(MeetingAvManager.getInstance().isMicOn());

        // the host's X, confirmed, ends the live
        idle(600);
        Shown.tappable(live.findViewById(R.id.act_live_close));
        live.findViewById(R.id.act_live_close).performClick();
        clickRight(live);
        for (long end = System.currentTimeMillis() + 30_000; server.liveRoomRoutes.liveStatus(liveId) != 0
                && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        assertEquals(0, server.liveRoomRoutes.liveStatus(liveId));
        for (long end = System.currentTimeMillis() + 30_000; !live.isFinishing() && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        hosting.pause().stop().destroy();

        // Bob and Cid signed up for another live of Ann's; Bob opens its link before it starts: the reservation shows
        // instead, and once it started the link takes him into it as a viewer
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u2", "Bob", new JSONObject().put("jobNo", "J2"));
        String early = server.liveRoomRoutes.addReservation("u1", "Launch", false, "u2", "u3");
        shadowOf(chat).clearNextStartedActivities();
        AppSchemeHandler.dispatchScheme(chat, "cloudhub://liveReservation?reservationId=" + early, null, null);
        Intent page = waitForStart(chat);
        assertNotNull("the early link opened nothing", page);
        assertEquals(ReservateLiveActivity.class.getName(), page.getComponent().getClassName());
        String started = server.liveRoomRoutes.addReservation("u1", "Review", true, "u2", "u3");
        idle(600);
        AppSchemeHandler.dispatchScheme(chat, "cloudhub://liveReservation?reservationId=" + started, null, null);
        Intent joined = waitForStart(chat);
        assertNotNull("the link joined nothing", joined);
        assertEquals(LiveActivity.class.getName(), joined.getComponent().getClassName());
        LiveActivity viewer = Robolectric.buildActivity(LiveActivity.class, joined).setup().get();
        View requestMic = viewer.findViewById(R.id.meeting_fra_live_main_request_mic);
        for (long end = System.currentTimeMillis() + 30_000; requestMic.getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < end; ) {
            idle(200);
        }
        assertEquals(View.VISIBLE, requestMic.getVisibility());
        Shown.tappable(requestMic);
        assertEquals(View.GONE, viewer.findViewById(R.id.meeting_fra_live_main_more).getVisibility());
        String viewed = LiveCacheHelper.getInstance().getLiveSession().getRoomId();
        assertEquals(Arrays.asList("u1", "u2"), server.liveRoomRoutes.liveUsers(viewed));

        // the viewer's X, confirmed, leaves it; the live goes on without him
        idle(600);
        Shown.tappable(viewer.findViewById(R.id.act_live_close));
        viewer.findViewById(R.id.act_live_close).performClick();
        clickRight(viewer);
        for (long end = System.currentTimeMillis() + 30_000; server.liveRoomRoutes.liveUsers(viewed).size() != 1
                && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        assertEquals(Arrays.asList("u1"), server.liveRoomRoutes.liveUsers(viewed));
        assertEquals(1, server.liveRoomRoutes.liveStatus(viewed));
    }

    private static void clickRight(FragmentActivity activity) throws InterruptedException {
        DialogFragment dialog = null;
        for (long end = System.currentTimeMillis() + 30_000; dialog == null && System.currentTimeMillis() < end; ) {
            idle(100);
            dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(MeetingDialogFragment.TAG);
        }
        assertNotNull("no dialog", dialog);
        dialog.getDialog().findViewById(R.id.corefoundation_dialog_right).performClick();
    }

    private static Intent waitForStart(FragmentActivity from) throws InterruptedException {
        Intent started = null;
        for (long end = System.currentTimeMillis() + 30_000; started == null && System.currentTimeMillis() < end; ) {
            idle(100);
            started = shadowOf(from).getNextStartedActivity();
        }
        return started;
    }

    private static TextView waitForText(View list, String text) throws InterruptedException {
        TextView shown = null;
        for (long end = System.currentTimeMillis() + 60_000; shown == null && System.currentTimeMillis() < end; ) {
            idle(100);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            shown = findText(list, text);
        }
        return shown;
    }

    private static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(20);
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
