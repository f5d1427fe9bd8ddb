package com.galvonex.meeting.audio.ui.voiceMeeting;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.widget.BottomSelectedLayout;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.group.select.DefaultSelectGroupMemberActivity;
import com.galvonex.im.client.IMClient;
import com.galvonex.meeting.audio.VoiceMeetingResources;
import com.galvonex.meeting.audio.baceui.end.AudioEndActivity;
import com.galvonex.meeting.audio.control.AgoraClient;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.ui.remindCall.VoiceRemindActivity;
import com.galvonex.meeting.call.CallDialogFragment;
import com.galvonex.meeting.call.MeetingCallManager;
import com.galvonex.meeting.common.list.MeetingListActivity;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.start.Shown;
import com.melvenix.android.start.SignedIn;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.stubserver.StubServer;

import io.agora.AgoraAPIOnlySignal;
import io.agora.IAgoraAPI;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The voice meeting in its old mode (the team's audio meeting parameter 1): the call dialog's audio row creates a
 * meeting with the group members picked, the voice room opens with them invited, its grid shows the user and an
 * invitee who joins by name, host mode shows its tip whose link opens the guide, the invitee not yet joined is listed on
 * the not-joined screen, a colleague picked in the room is invited too, and its creator ends the meeting. Then, with two colleagues' meetings under way, the message tab's
 * banner opens the list of them, where the row of one that has ended since shows its end and the other's row joins it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class VoiceMeetingOldModeJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addOrg("o1", "Northwind", "");
        server.addOrgPerson("o1", "u1", "Ann", "Clerk", false);
        server.addOrgPerson("o1", "u2", "Bob", "Clerk", false);
        server.addOrgPerson("o1", "u3", "Cid", "Clerk", false);
        server.addOrgPerson("o1", "u4", "Dee", "Clerk", false);
        server.addGroup("g1", "Team", 2);
        server.group("g1").getJSONArray("participantIds").put("u2").put("u3");
        server.addGroup("s1", "Dee", 1);
        server.group("s1").put("lastMsgSendTime", "2020-01-01 00:00:09").getJSONArray("participantIds").put("u4");
    }

    @Test
    public void theCallDialogCreatesAnOldModeVoiceMeetingThatInvitesAThirdAndEndsAndTheMeetingListJoinsAnother() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Ann");
        AppPrefs.setLogin(true);
        // the team's parameters, as the app stores them, set voice meetings to the old mode
        AppAdminChecker.saveTeamParams(new JSONObject().put(MeetingCallManager.audioMeetingKey, 1));
        EContactApplication.activityPaused();
        EContactApplication.activityResumed();
        IMClient.getInstance().fetchGroups(false, null);
        waitFor(() -> Cache.loadGroup("g1") != null && PersonCache.getInstance().findByPersonId("u4") != null, null);

        // the group's call dialog: its audio row, then both members picked
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CallDialogFragment.newInstance(Cache.loadGroup("g1"), null).show(chat.getSupportFragmentManager(), CallDialogFragment.TAG);
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ((DialogFragment) chat.getSupportFragmentManager().findFragmentByTag(CallDialogFragment.TAG)).getDialog().getWindow().getDecorView();
        layout(sheet);
        assertTrue("no audio row", clickRow(sheet, chat.getString(com.galvonex.meeting.common.R.string.meeting_audio)));
        Intent pick = started(chat);
        assertNotNull("the audio row opened no member picker", pick);
        DefaultSelectGroupMemberActivity picker = Robolectric.buildActivity(DefaultSelectGroupMemberActivity.class, pick).setup().get();
        RecyclerView members = picker.findViewById(R.id.act_group_member_rv);
        waitFor(() -> members.getAdapter() != null && members.getAdapter().getItemCount() >= 2, null);
        picker.findViewById(R.id.ll_select_all).performClick();
        ((BottomSelectedLayout) picker.findViewById(R.id.act_group_member_bsl)).getTvConfirm().performClick();
        // off Wi-Fi the user is asked once before the meeting starts
        Intent room = null;
        boolean asked = false;
        for (long end = System.currentTimeMillis() + 60_000; room == null && System.currentTimeMillis() < end; ) {
            settle();
            asked = asked || confirmTip(chat);
            room = next(chat);
        }
        assertTrue("the user was not asked before the meeting started", asked);
        assertNotNull("no voice room opened", room);
        assertEquals(AgoraVoiceActivity.class.getName(), room.getComponent().getClassName());
        XVoiceGroup group = (XVoiceGroup) room.getSerializableExtra("xcallgroup");
        assertEquals(Arrays.asList("u2", "u3"), group.inviteeIds);
        assertEquals(Arrays.asList("u2", "u3"), server.meetingRoutes.voiceInvitees(group.channelId));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AgoraVoiceActivity voice = Robolectric.buildActivity(AgoraVoiceActivity.class, room).setup().get();
        TextView count = voice.findViewById(R.id.agora_voice_num_tv);
        // the count shows who is in the room over who is expected: the creator and the invitees
        waitFor(() -> count.getText().toString().endsWith("/3"), null);
        assertTrue("the room does not expect its two invitees: " + count.getText(), count.getText().toString().endsWith("/3"));

        // the room's grid shows its members by name: the user as Me, and a colleague once the voice engine has them in
        // the channel
        RecyclerView grid = voice.findViewById(R.id.agora_person_rv);
        joinChannel("u2");
        List<String> shown = Arrays.asList(voice.getString(R.string.meeting_me), "Bob");
        for (long end = System.currentTimeMillis() + 60_000; !shown.equals(names(voice, grid)) && System.currentTimeMillis() < end; ) {
            settle();
        }
        assertEquals(shown, names(voice, grid));

        // the creator turns host mode on, and its tip shows, whose link opens the guide to it
        layout(voice.getWindow().getDecorView());
        Shown.tappable(voice.findViewById(R.id.agora_host_speakLl));
        // a press on the host row whose gesture ends in a cancel instead of a release leaves the row unpressed
        View hostRow = voice.findViewById(R.id.agora_host_speakLl);
        hostRow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        hostRow.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        assertEquals("the host row stayed pressed", voice.getResources().getColor(VoiceMeetingResources.Colors.bg1),
                ((ColorDrawable) hostRow.getBackground()).getColor());
        voice.findViewById(R.id.agora_host_speakLl).performClick();
        View tip = null;
        for (long end = System.currentTimeMillis() + 60_000; tip == null && System.currentTimeMillis() < end; ) {
            settle();
            tip = window(voice, R.id.layout_host_close_tip);
        }
        assertNotNull("no tip when host mode was turned on", tip);
        assertEquals(voice.getString(R.string.voicemeeting_host_tip), ((TextView) tip).getText().toString());
        tip.getRootView().findViewById(R.id.layout_9sec_tip).performClick();
        waitFor(() -> window(voice, R.id.layout_host_close_tip) == null && voice.findViewById(R.id.agora_guide_view).isShown(), null);
        assertNull("the tip stayed up", window(voice, R.id.layout_host_close_tip));
        assertTrue("the guide did not open", voice.findViewById(R.id.agora_guide_view).isShown());
        assertEquals(voice.getString(R.string.voicemeeting_tip_xxxhandup), ((TextView) voice.findViewById(R.id.tv_tip1)).getText().toString());
        voice.findViewById(R.id.im_close).performClick();

        // the creator opens who has not joined yet: the screen has its title and lists the invitee still away
        voice.findViewById(R.id.agora_voice_member_tv).performClick();
        Intent notJoined = next(voice);
        assertNotNull("the count opened nothing", notJoined);
        assertEquals(VoiceRemindActivity.class.getName(), notJoined.getComponent().getClassName());
        VoiceRemindActivity away = Robolectric.buildActivity(VoiceRemindActivity.class, notJoined).setup().get();
        assertEquals(voice.getString(R.string.voicemeeting_notin_person), away.getTitleBar().getTopTitle());
        for (long end = System.currentTimeMillis() + 60_000; shownText(away, "Cid") == null && System.currentTimeMillis() < end; ) {
            settle();
        }
        assertNotNull("the invitee still away is not listed", shownText(away, "Cid"));
        away.finish();

        // a colleague picked in the room is invited, from More, and the invitees are listed again
        layout(voice.getWindow().getDecorView());
        Shown.tappable(voice.findViewById(R.id.agora_moreIm));
        voice.findViewById(R.id.agora_moreIm).performClick();
        layout(voice.getWindow().getDecorView());
        Shown.tappable(voice.findViewById(R.id.agora_inviteIm));
        voice.findViewById(R.id.agora_inviteIm).performClick();
        Intent open = started(voice);
        assertNotNull("the invite opened no person picker", open);
        PersonContactsSelectActivity persons = Robolectric.buildActivity(PersonContactsSelectActivity.class, open).setup().get();
        ListView list = persons.findViewById(R.id.person_list_view);
        int header = list.getHeaderViewsCount();
        waitFor(() -> list.getAdapter().getCount() > header, null);
        assertEquals("Dee", ((PersonDetail) list.getAdapter().getItem(header)).name);
        shadowOf(list).performItemClick(header);
        persons.findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> count.getText().toString().endsWith("/4"), null);
        assertEquals(Arrays.asList("u2", "u3", "u4"), server.meetingRoutes.voiceInvitees(group.channelId));
        assertTrue("the room does not expect the third: " + count.getText(), count.getText().toString().endsWith("/4"));

        // its creator ends the meeting from the title bar, and the room closes
        voice.findViewById(R.id.btn_right).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        View sure = find(confirm.getWindow().getDecorView(), voice.getString(R.string.btn_dialog_ok));
        assertNotNull("no confirmation to end the meeting", sure);
        sure.performClick();
        waitFor(() -> voice.isFinishing(), null);
        for (long end = System.currentTimeMillis() + 60_000; server.meetingRoutes.voiceStatus(group.channelId) != 0 && System.currentTimeMillis() < end; ) {
            settle();
        }
        assertTrue("the voice room stayed open", voice.isFinishing());
        assertEquals(0, server.meetingRoutes.voiceStatus(group.channelId));

        // with two colleagues' meetings under way, the message tab's banner opens their list, and a row joins its meeting
        String budget = server.meetingRoutes.addVoiceMeeting("u2", "Budget", "u1");
        String roadmap = server.meetingRoutes.addVoiceMeeting("u3", "Roadmap", "u1");
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class,
                new Intent(chat, HomeMainFragmentActivity.class).putExtra("LOGIN_PALY_ANIMATION", false)).setup().get();
        View banner = home.findViewById(R.id.fag_msg_banner_meeting);
        TextView content = banner.findViewById(R.id.meeting_msg_banner_content);
        String two = home.getString(R.string.meeting_banner_content_multi, 2);
        for (long end = System.currentTimeMillis() + 60_000; !two.equals(content.getText().toString()) && System.currentTimeMillis() < end; ) {
            settle();
        }
        assertEquals(two, content.getText().toString());
        banner.performClick();
        Intent opened = null;
        for (long end = System.currentTimeMillis() + 60_000; opened == null && System.currentTimeMillis() < end; ) {
            settle();
            Intent started = next(home);
            opened = started != null && MeetingListActivity.class.getName().equals(started.getComponent().getClassName()) ? started : null;
        }
        assertNotNull("the banner opened no meeting list", opened);
        MeetingListActivity meetings = Robolectric.buildActivity(MeetingListActivity.class, opened).setup().get();
        assertEquals(meetings.getString(R.string.meeting_invitee), meetings.getTitleBar().getTopTitle());
        RecyclerView rooms = meetings.findViewById(R.id.meeting_act_list_rv);
        waitFor(() -> rooms.getAdapter() != null && rooms.getAdapter().getItemCount() >= 2, null);
        layout(rooms);
        assertEquals(2, rooms.getChildCount());
        String[] titles = {"Budget", "Roadmap"};
        for (int i = 0; i < 2; i++) {
            assertEquals(titles[i], ((TextView) rooms.getChildAt(i).findViewById(R.id.meeting_item_room_title)).getText().toString());
            assertEquals(meetings.getString(R.string.meeting_item_status_ing),
                    ((TextView) rooms.getChildAt(i).findViewById(R.id.meeting_item_room_status)).getText().toString());
        }
        // a meeting that has ended since the list was drawn shows its end instead
        server.meetingRoutes.endVoiceMeeting(budget);
        rooms.getChildAt(0).performClick();
        Intent ended = null;
        for (long end = System.currentTimeMillis() + 60_000; ended == null && System.currentTimeMillis() < end; ) {
            settle();
            confirmTip(meetings);
            ended = next(meetings);
        }
        assertNotNull("the ended meeting's row opened nothing", ended);
        assertEquals(AudioEndActivity.class.getName(), ended.getComponent().getClassName());
        rooms.getChildAt(1).performClick();
        Intent joined = null;
        for (long end = System.currentTimeMillis() + 60_000; joined == null && System.currentTimeMillis() < end; ) {
            settle();
            confirmTip(meetings);
            joined = next(meetings);
        }
        assertNotNull("the row joined no meeting", joined);
        assertEquals(AgoraVoiceActivity.class.getName(), joined.getComponent().getClassName());
        XVoiceGroup entered = (XVoiceGroup) joined.getSerializableExtra("xcallgroup");
        assertEquals(roadmap, entered.channelId);
        assertEquals("the server did not take the user into the meeting", 2, entered.userCnt);
    }

    /** The view showing this text on the drawn screen, or null. */
    private static View shownText(android.app.Activity activity, String text) {
        layout(activity.getWindow().getDecorView());
        return find(activity.getWindow().getDecorView(), text);
    }

    /** The voice engine reports a colleague joining the channel (the engine's stand-in holds this client alone). */
    private static void joinChannel(String account) throws Exception {
        Field signal = AgoraClient.class.getDeclaredField("signal");
        signal.setAccessible(true);
        Field callBack = AgoraAPIOnlySignal.class.getDeclaredField("callBack");
        callBack.setAccessible(true);
        ((IAgoraAPI.ICallBack) callBack.get(signal.get(AgoraClient.getInstance()))).onChannelUserJoined(account, account.hashCode());
    }

    /** The names the drawn member grid shows. */
    private static List<String> names(android.app.Activity room, RecyclerView grid) {
        layout(room.getWindow().getDecorView());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.person_grid_item_name)).getText().toString());
        }
        return names;
    }

    /** The view of this id in a window (a pop-up) over the activity, or null. */
    private static View window(android.app.Activity activity, int id) {
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            View view = root.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** Confirms the dialog shown before a meeting starts, if it shows. */
    private static boolean confirmTip(FragmentActivity activity) {
        for (androidx.fragment.app.Fragment tip : activity.getSupportFragmentManager().getFragments()) {
            Dialog dialog = tip instanceof DialogFragment ? ((DialogFragment) tip).getDialog() : null;
            if (dialog != null && dialog.findViewById(R.id.corefoundation_dialog_right) != null) {
                dialog.findViewById(R.id.corefoundation_dialog_right).performClick();
                return true;
            }
        }
        return false;
    }

    private static Intent next(android.app.Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started != null ? started : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The screen the activity opens once the server has answered. */
    private static Intent started(android.app.Activity activity) throws InterruptedException {
        Intent started = next(activity);
        for (long end = System.currentTimeMillis() + 60_000; started == null && System.currentTimeMillis() < end; ) {
            settle();
            started = next(activity);
        }
        return started;
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Thread.sleep(50);
    }

    private static void waitFor(BooleanSupplier done, View root) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            settle();
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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

    /** Clicks the list row that shows this text. */
    private static boolean clickRow(View root, String text) {
        View row = find(root, text);
        if (row == null) {
            return false;
        }
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row.performClick();
    }
}
