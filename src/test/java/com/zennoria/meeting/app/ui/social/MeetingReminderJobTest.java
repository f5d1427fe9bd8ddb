package com.zennoria.meeting.app.ui.social;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.InVideoMeeting;
import com.zennoria.meeting.app.ui.MeetingActivity;
import com.zennoria.meeting.app.ui.attendee.NoLiveAttendeeActivity;
import com.zennoria.meeting.app.ui.attendee.offline.SingleOfflineAttendeeFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static com.zennoria.meeting.app.ui.InVideoMeeting.idle;
import static com.zennoria.meeting.app.ui.InVideoMeeting.rowWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Reminding the invitees: on the attendees screen the host reminds by message those who have not joined, and the server sends them the reminder. */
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
    public void theHostRemindsTheInviteesWhoHaveNotJoined() throws Exception {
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
    }
}
