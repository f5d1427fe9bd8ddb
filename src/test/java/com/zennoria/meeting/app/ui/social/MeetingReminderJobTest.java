package com.zennoria.meeting.app.ui.social;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.galvonex.ui.dialog.MeetingDialogFragment;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.InVideoMeeting;
import com.zennoria.meeting.app.ui.MeetingActivity;
import com.zennoria.meeting.app.ui.attendee.NoLiveAttendeeActivity;
import com.zennoria.meeting.app.ui.attendee.offline.SingleOfflineAttendeeFragment;
import com.zennoria.meeting.app.ui.attendee.online.SingleOnlineAttendeeFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.zennoria.meeting.app.ui.InVideoMeeting.idle;
import static com.zennoria.meeting.app.ui.InVideoMeeting.rowWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The attendees screen: the host reminds by message those who have not joined, and the server sends them the reminder;
 * the host removes attendees from the meeting, and mutes all of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class MeetingReminderJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void theHostRemindsThoseNotJoinedThenMutesAndRemovesAttendees() throws Exception {
        MeetingActivity screen = InVideoMeeting.withBob(server);
        String roomId = InVideoMeeting.roomId(screen);

        // Bob has not joined; the host opens the attendees screen and reminds those not joined by message
        screen.findViewById(R.id.meeting_ly_bottom_mcf_user).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        NoLiveAttendeeActivity attendees = Robolectric.buildActivity(NoLiveAttendeeActivity.class, next).setup().get();
        idle(1000);
        View notJoined = null;
        for (Fragment page : attendees.getSupportFragmentManager().getFragments()) {
            if (page instanceof SingleOfflineAttendeeFragment) {
                notJoined = page.requireView();
            }
        }
        assertNotNull("no page of those not joined", notJoined);
        notJoined.findViewById(R.id.meeting_fra_attendee_action).performClick();
        idle(200);
        DialogFragment remind = (DialogFragment) attendees.getSupportFragmentManager()
                .findFragmentByTag(SingleTipDialogFragment.Companion.getTAG());
        ViewGroup actions = remind.getDialog().findViewById(R.id.meeting_dialog_action_rv);
        rowWithText(actions, attendees.getString(R.string.meeting_action_tip_msg)).performClick();
        for (long end = System.currentTimeMillis() + 60_000; ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        assertEquals(Collections.singletonList("msg:u2"), server.reminders(roomId));
        assertEquals(attendees.getString(R.string.meeting_toast_msg_tip), ShadowToast.getTextOfLatestToast());

        // Bob, Cy and Dan join from their phones; the host opens the attendees screen again and mutes all
        server.enterMeeting(roomId, "u2", "Bob");
        server.enterMeeting(roomId, "u3", "Cy");
        server.enterMeeting(roomId, "u4", "Dan");
        screen.findViewById(R.id.meeting_ly_bottom_mcf_user).performClick();
        attendees = Robolectric.buildActivity(NoLiveAttendeeActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ViewGroup online = page(attendees, SingleOnlineAttendeeFragment.class).findViewById(R.id.meeting_fra_attendee_rv);
        for (long end = System.currentTimeMillis() + 60_000; rowWithText(online, "Dan") == null && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        assertNotNull("Dan is not listed", rowWithText(online, "Dan"));
        ShadowToast.reset();
        page(attendees, SingleOnlineAttendeeFragment.class).findViewById(R.id.meeting_fra_attendee_action).performClick();
        for (long end = System.currentTimeMillis() + 60_000; ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        assertEquals(attendees.getString(R.string.meeting_toast_mute_all), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("u2", "u3", "u4"), server.meetingRoutes.attendees(roomId).subList(1, 4));

        // the host removes Bob and Cy
        remove(attendees, online, "Bob");
        remove(attendees, online, "Cy");
        for (long end = System.currentTimeMillis() + 60_000; rowWithText(online, "Cy") != null && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        assertEquals(Arrays.asList("o1", "u4"), withoutMike(server.meetingRoutes.attendees(roomId)));
        assertEquals(attendees.getString(R.string.meeting_toast_user_be_kicked, "Cy"), ShadowToast.getTextOfLatestToast());
        assertNull("Bob is still listed", rowWithText(online, "Bob"));
        // Dan leaves from his phone before the host removes him: the server refuses, and his row stays
        server.meetingRoutes.leaveMeeting(roomId, "u4");
        ShadowToast.reset();
        remove(attendees, online, "Dan");
        for (long end = System.currentTimeMillis() + 60_000; ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        assertEquals("not in the meeting: u4", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("o1"), withoutMike(server.meetingRoutes.attendees(roomId)));
        assertNotNull("Dan's row went", rowWithText(online, "Dan"));
    }

    private static View page(NoLiveAttendeeActivity attendees, Class<? extends Fragment> kind) {
        for (Fragment page : attendees.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(page)) {
                return page.requireView();
            }
        }
        throw new AssertionError("no page " + kind.getSimpleName());
    }

    /** The host taps the attendee's row, then "Remove from meeting" on its sheet, and confirms. */
    private static void remove(NoLiveAttendeeActivity attendees, ViewGroup online, String name) throws Exception {
        View row = rowWithText(online, name);
        assertNotNull(name + " is not listed", row);
        row.performClick();
        idle(200);
        DialogFragment sheet = (DialogFragment) attendees.getSupportFragmentManager().findFragmentByTag("AttendeeActionDialogFragment");
        rowWithText((ViewGroup) sheet.getDialog().findViewById(R.id.meeting_dialog_action_attendee_rv),
                attendees.getString(R.string.meeting_action_deny_it)).performClick();
        idle(200);
        DialogFragment confirm = (DialogFragment) attendees.getSupportFragmentManager().findFragmentByTag(MeetingDialogFragment.TAG);
        confirm.getDialog().findViewById(R.id.corefoundation_dialog_right).performClick();
        idle(200);
    }

    private static List<String> withoutMike(List<String> attendees) {
        List<String> ids = new ArrayList<>();
        for (String attendee : attendees) {
            ids.add(attendee.replace("+mike", ""));
        }
        return ids;
    }
}
