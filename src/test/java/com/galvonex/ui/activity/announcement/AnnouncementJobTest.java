/*
 * Drives publishing a group announcement as a group manager. A shared stub server is started once,
 * the user is signed in, and the list screen opens empty for group g1. Clicking publish records an
 * editor intent, which the test builds itself, fills in and confirms; the list is then paused and
 * resumed, and must show one row with the title, the publisher and the minute of publishing. The
 * waitFor helper always advances the looper a few rounds before it accepts a condition.
 */
package com.galvonex.ui.activity.announcement;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.SignedIn;
import com.melvenix.android.ui.view2.TitleBar;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group announcements: a manager publishes one from the list, and the list shows it on return. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class AnnouncementJobTest {

    /**
     * Static so the server started in the class setup is shared by every test in this class.
     */
    private static StubServer server;

    /**
     * Runs once before any test, so the app reads the server address before any activity is built.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aManagerPublishesAnAnnouncementThatTheListThenShows() throws Exception {
        // The signed-in user u1 is given a place in org o1 on the stub server.
        server.addOrg("o1", "Acme", "");
        server.addOrgPerson("o1", "u1", "Ann", "Engineer", false);
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Ann");
        AnnouncementParams params = new AnnouncementParams();
        params.setGroupId("g1");
        params.setGroupManager(true);
        // The parameters travel as an extra keyed by the class's full name.
        Intent open = new Intent().putExtra(AnnouncementParams.class.getName(), params);
        ActivityController<AnnouncementListActivity> list = Robolectric.buildActivity(AnnouncementListActivity.class, open).setup();
        RecyclerView rows = list.get().findViewById(R.id.rv_announcement);
        // A condition that is always true still waits four rounds, 400 ms of fake time, so the
        // initial load has run before the count is checked.
        waitFor(() -> true);
        assertEquals(0, rows.getAdapter().getItemCount());

        list.get().findViewById(R.id.btn_publish_announcement).performClick();
        // Robolectric records the started intent but does not start the editor, so the test builds
        // it from that intent.
        Intent edit = shadowOf(list.get()).getNextStartedActivity();
        AnnouncementEditActivity editor = Robolectric.buildActivity(AnnouncementEditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.announcement_title)).setText("Office move");
        ((EditText) editor.findViewById(R.id.announcement_content)).setText("We move on Monday.");
        // Taken before confirming so the minute shown in the list can be compared with it.
        long sent = System.currentTimeMillis();
        ((TitleBar) editor.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        waitFor(editor::isFinishing);
        assertTrue("publishing did not close the editor", editor.isFinishing());

        // Pausing and resuming the list activity is the step that must make it show the new
        // announcement.
        list.pause().resume();
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 1280);
        assertTrue("the list does not show the title", shows(rows, "Office move"));
        assertTrue("the list does not show the publisher", shows(rows, "Published by Ann"));
        // Two minutes are accepted because the minute may change between sending and checking, for
        // example from 09:59 to 10:00.
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        assertTrue("the list does not show the time of publishing", shows(rows, minute.format(new Date(sent)))
                || shows(rows, minute.format(new Date())));
    }

    /**
     * Searches the view tree depth first and returns true on the first TextView whose whole text
     * equals the given text.
     */
    private static boolean shows(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Up to 100 rounds, each advancing the main looper by 100 ms and sleeping 30 ms. The condition
     * is only checked from round 3 on, so at least four rounds always run. On timeout it returns
     * quietly, so callers assert afterwards.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (i > 2 && done.getAsBoolean()) {
                return;
            }
            Thread.sleep(30);
        }
    }
}
