package com.zennoria.meeting.app.ui.file;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.InVideoMeeting;
import com.zennoria.meeting.app.ui.MeetingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.zennoria.meeting.app.ui.InVideoMeeting.idle;
import static com.zennoria.meeting.app.ui.InVideoMeeting.rowWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The files of a meeting: the meeting's files button opens its files screen, which lists the files shared in the meeting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class MeetingFilesJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void theFilesScreenListsTheMeetingsFiles() throws Exception {
        MeetingActivity screen = InVideoMeeting.withBob(server);
        String roomId = InVideoMeeting.roomId(screen);
        // Bob joins from his phone and shares a file in the meeting
        server.enterMeeting(roomId, "u2", "Bob");
        server.addShareFile(roomId, "u2", "Bob", "plan.pdf", new byte[]{'%', 'P', 'D', 'F'});

        screen.findViewById(R.id.meeting_ly_bottom_mcf_file).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareFileListActivity.class.getName(), next.getComponent().getClassName());
        ShareFileListActivity files = Robolectric.buildActivity(ShareFileListActivity.class, next).setup().get();
        ViewGroup list = files.findViewById(R.id.meeting_vs_file_list_rv);
        View plan = null;
        for (long end = System.currentTimeMillis() + 60_000; plan == null && System.currentTimeMillis() < end; ) {
            idle(100);
            plan = rowWithText(list, "plan.pdf");
        }
        assertNotNull("the meeting's file is not listed", plan);
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
