package com.zennoria.meeting.app.ui.transfer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnedex.im.R;
import com.galvonex.ui.dialog.MeetingDialogFragment;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.stubserver.StubServer;
import com.zennoria.meeting.app.helper.MeetingManager;
import com.zennoria.meeting.app.ui.InVideoMeeting;
import com.zennoria.meeting.app.ui.MeetingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.zennoria.meeting.app.ui.InVideoMeeting.idle;
import static com.zennoria.meeting.app.ui.InVideoMeeting.rowWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Host transfer: the host of a video meeting picks an attendee on the transfer screen, and the meeting is theirs to host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class TransferHostJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void theHostHandsTheMeetingToTheAttendeeTheyPick() throws Exception {
        MeetingActivity screen = InVideoMeeting.withBob(server);
        String roomId = InVideoMeeting.roomId(screen);
        // Bob joins from his phone
        server.enterMeeting(roomId, "u2", "Bob");

        TransferHostActivity.Companion.start(screen, false);
        TransferHostActivity transfer = Robolectric.buildActivity(TransferHostActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ViewGroup list = transfer.findViewById(com.zennoria.meeting.app.R.id.meeting_dialog_transfer_rv);
        View bob = null;
        for (long end = System.currentTimeMillis() + 60_000; bob == null && System.currentTimeMillis() < end; ) {
            idle(100);
            bob = rowWithText(list, "Bob");
        }
        assertNotNull("Bob is not on the transfer screen", bob);
        bob.performClick();
        idle(600);
        transfer.getRightTextView().performClick();
        idle(200);
        MeetingDialogFragment confirm = (MeetingDialogFragment) transfer.getSupportFragmentManager()
                .findFragmentByTag(MeetingDialogFragment.TAG);
        confirm.getDialog().findViewById(R.id.corefoundation_dialog_right).performClick();
        for (long end = System.currentTimeMillis() + 60_000; !"u2".equals(MeetingManager.getInstance().getHostUserId()) && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        assertEquals("u2", server.hostOf(roomId));
        assertEquals("u2", MeetingManager.getInstance().getHostUserId());
        // the meeting screen tells who hosts it now
        assertEquals(ResourceUtils.format(com.zennoria.meeting.app.R.string.meeting_toast_user_be_host, "Bob"),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.meeting_toast_tv)).getText().toString());
    }
}
