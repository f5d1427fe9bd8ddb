package com.zennoria.meeting.app.ui.attendee;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.contact.session.LoginInfoSaver;
import com.galvonex.im.client.IMClient;
import com.galvonex.meeting.call.MeetingCallManager;
import com.galvonex.upm.UpmPermissions;
import com.galvonex.upm.UpmPermsManager;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.stubserver.StubServer;
import com.google.android.material.tabs.TabLayout;
import com.melvenix.android.util.ResourceUtils;
import com.zennoria.meeting.app.ui.InVideoMeeting;
import com.zennoria.meeting.app.ui.MeetingActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static com.zennoria.meeting.app.ui.InVideoMeeting.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The attendees of a video meeting: from the meeting screen, its attendees screen counts who has joined, and its
 * Invite → Add attendees invites the colleagues picked in the person picker (none when the picker is left).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class AttendeeJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        // Cid and Dee, colleagues the user has chatted with
        server.addOrg("d1", "Northwind", "");
        server.addOrgPerson("d1", "u3", "Cid", "Clerk", false);
        server.addOrgPerson("d1", "u4", "Dee", "Clerk", false);
        server.addGroup("s3", "Cid", 1);
        server.group("s3").put("lastMsgSendTime", "2020-01-01 00:00:08").getJSONArray("participantIds").put("u3");
        server.addGroup("s4", "Dee", 1);
        server.group("s4").put("lastMsgSendTime", "2020-01-01 00:00:09").getJSONArray("participantIds").put("u4");
    }

    @Test
    public void theAttendeesScreenCountsWhoHasJoinedAndInvitesThosePicked() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        MelvenixApplication app = (MelvenixApplication) RuntimeEnvironment.getApplication();
        BaseLoginRequest.LoginParams login = new BaseLoginRequest.LoginParams() {
            { decodeBody(new JSONObject("{\"token\":\"t1\",\"eid\":\"10001\",\"openId\":\"o1\",\"oId\":\"o1\","
                    + "\"name\":\"Ann\",\"userName\":\"ann\",\"companyName\":\"Acme\",\"wbNetworkId\":\"n1\","
                    + "\"jobNo\":\"J1\",\"oauth_token\":\"k\",\"oauth_token_secret\":\"s\"}")); }
        };
        login.id = "u1";
        LoginInfoSaver.getInstance().saveLoginResult(login);
        app.onLoginSucceed(login);
        LoginInfoSaver.getInstance().saveToken(login);
        AppPrefs.setLogin(true);
        AccountHelper.setLastRefreshKeyTime(System.currentTimeMillis());
        server.addPermission("J1", "MOBILE_VIDEO");
        UpmPermsManager.getInstance().updatePersonPerms(true);
        for (long end = System.currentTimeMillis() + 60_000; !UpmPermissions.isVideoAllowed() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        EContactApplication.activityPaused();
        EContactApplication.activityResumed();
        IMClient.getInstance().fetchGroups(false, null);
        for (long end = System.currentTimeMillis() + 60_000; PersonCache.getInstance().findByPersonId("u4") == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        FragmentActivity card = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // a video meeting with Bob, started from his card
        MeetingCallManager.getInstance().createUnifiedMeeting().startWithGroup(card, null, "u2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // off Wi-Fi the user is asked once before the meeting starts
        DialogFragment tip = (DialogFragment) card.getSupportFragmentManager().getFragments().get(0);
        tip.getDialog().findViewById(R.id.corefoundation_dialog_right).performClick();
        Intent meeting = null;
        for (long end = System.currentTimeMillis() + 60_000; meeting == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
            meeting = shadowOf(card).getNextStartedActivity();
        }
        assertNotNull("the call opened nothing", meeting);
        assertEquals("com.zennoria.meeting.app.ui.MeetingActivity", meeting.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        MeetingActivity screen = Robolectric.buildActivity(MeetingActivity.class, meeting).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // the attendees button opens the attendees screen
        screen.findViewById(com.zennoria.meeting.app.R.id.meeting_ly_bottom_mcf_user).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NoLiveAttendeeActivity.class.getName(), next.getComponent().getClassName());
        NoLiveAttendeeActivity attendees = Robolectric.buildActivity(NoLiveAttendeeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TabLayout tabs = attendees.findViewById(com.zennoria.meeting.app.R.id.meeting_dialog_member_tab);
        // the creator is in the meeting
        assertEquals(ResourceUtils.formatString(com.zennoria.meeting.app.R.string.meeting_attendee_joined, 1), tabs.getTabAt(0).getText().toString());

        // Invite → Add attendees opens the person picker; left without a choice, no one is added
        String roomId = InVideoMeeting.roomId(screen);
        PersonContactsSelectActivity picker = addAttendees(attendees);
        picker.onBackPressed();
        assertTrue("the picker stayed open", picker.isFinishing());
        assertFalse("the attendees screen closed", attendees.isFinishing());
        assertEquals(Collections.singletonList("u2"), server.meetingRoutes.invitees(roomId));
        // picked again, Cid and Dee are confirmed, invited on the server, and the attendees screen closes
        picker = addAttendees(attendees);
        ListView list = picker.findViewById(R.id.person_list_view);
        for (long end = System.currentTimeMillis() + 60_000; list.getAdapter().getCount() < list.getHeaderViewsCount() + 2 && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if (Arrays.asList("Cid", "Dee").contains(((PersonDetail) list.getAdapter().getItem(i)).name)) {
                shadowOf(list).performItemClick(i);
            }
        }
        picker.findViewById(R.id.confirm_btn).performClick();
        for (long end = System.currentTimeMillis() + 60_000; !attendees.isFinishing() && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        assertTrue("the attendees screen stayed open", attendees.isFinishing());
        // in the order picked: Dee, the latest chat, is listed first
        assertEquals(Arrays.asList("u2", "u4", "u3"), server.meetingRoutes.invitees(roomId));
    }

    /** The host's Invite on the attendees screen, then Add attendees on its sheet: the person picker it opens. */
    private static PersonContactsSelectActivity addAttendees(NoLiveAttendeeActivity attendees) throws Exception {
        idle(600);
        attendees.findViewById(com.zennoria.meeting.app.R.id.meeting_fra_attendee_invite).performClick();
        idle(200);
        DialogFragment invite = (DialogFragment) attendees.getSupportFragmentManager().findFragmentByTag("SingleInviteDialogFragment");
        InVideoMeeting.rowWithText(invite.getDialog().findViewById(com.zennoria.meeting.app.R.id.meeting_dialog_action_rv),
                attendees.getString(com.zennoria.meeting.app.R.string.meeting_action_invite_add)).performClick();
        Intent pick = null;
        for (long end = System.currentTimeMillis() + 60_000; pick == null && System.currentTimeMillis() < end; ) {
            idle(100);
            pick = shadowOf(attendees).getNextStartedActivity();
        }
        assertNotNull("Add attendees opened no person picker", pick);
        return Robolectric.buildActivity(PersonContactsSelectActivity.class, pick).setup().get();
    }
}
