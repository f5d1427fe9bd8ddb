package com.galvonex.ui.activity;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Subject replies: a message's thread shows the message and the replies to it, and no other message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class SubjectRepliesJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aThreadShowsTheRootAndItsReplies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.as((MelvenixApplication) app, "u1", "Ann");
        server.addGroup("g1", "Sales", 2);
        Group group = new Group();
        group.groupId = "g1";
        group.groupName = "Sales";
        group.groupType = 2;
        new XTMessageDataHelper(app).saveGroup(group);
        String root = server.addMessage("g1", "u2", "Who takes the Friday call?");
        server.addMessage("g1", "u2", "Lunch at noon");
        server.addReply("g1", "u3", "I can take it", root);
        server.addReply("g1", "u1", "Thanks", root);

        // as ChatFragment.openSubjectReplies opens a message's thread
        SubjectRepliesActivity activity = Robolectric.buildActivity(SubjectRepliesActivity.class,
                SubjectRepliesActivity.newIntent(app, "g1", root)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (long end = System.currentTimeMillis() + 60_000; list.getAdapter().getItemCount() < 4 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);

        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(shows(list.getChildAt(0), "Who takes the Friday call?"));
        assertTrue(shows(list.getChildAt(2), "I can take it"));
        assertTrue(shows(list.getChildAt(3), "Thanks"));
        assertTrue(!shows(list, "Lunch at noon"));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
