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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group announcements: a manager publishes two from the list, corrects one (a blank title refused) and deletes the other; the list shows each change on return. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class AnnouncementJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aManagerPublishesAnAnnouncementThatTheListThenShows() throws Exception {
        server.addOrg("o1", "Acme", "");
        server.addOrgPerson("o1", "u1", "Ann", "Engineer", false);
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Ann");
        AnnouncementParams params = new AnnouncementParams();
        params.setGroupId("g1");
        params.setGroupManager(true);
        params.setFlagged(true);
        Intent open = new Intent().putExtra(AnnouncementParams.class.getName(), params);
        ActivityController<AnnouncementListActivity> list = Robolectric.buildActivity(AnnouncementListActivity.class, open).setup();
        RecyclerView rows = list.get().findViewById(R.id.rv_announcement);
        waitFor(() -> true);
        assertEquals(0, rows.getAdapter().getItemCount());

        list.get().findViewById(R.id.btn_publish_announcement).performClick();
        Intent edit = shadowOf(list.get()).getNextStartedActivity();
        AnnouncementEditActivity editor = Robolectric.buildActivity(AnnouncementEditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.announcement_title)).setText("Office move");
        ((EditText) editor.findViewById(R.id.announcement_content)).setText("We move on Monday.");
        long sent = System.currentTimeMillis();
        ((TitleBar) editor.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        waitFor(editor::isFinishing);
        assertTrue("publishing did not close the editor", editor.isFinishing());

        list.pause().resume();
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 1280);
        assertTrue("the list does not show the title", shows(rows, "Office move"));
        assertTrue("the list does not show the publisher", shows(rows, "Published by Ann"));
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        assertTrue("the list does not show the time of publishing", shows(rows, minute.format(new Date(sent)))
                || shows(rows, minute.format(new Date())));

        // a second one; then the first is corrected (a blank title is refused) and the second deleted
        list.get().findViewById(R.id.btn_publish_announcement).performClick();
        editor = Robolectric.buildActivity(AnnouncementEditActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.announcement_title)).setText("Parking");
        ((EditText) editor.findViewById(R.id.announcement_content)).setText("Use level 2.");
        ((TitleBar) editor.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        waitFor(editor::isFinishing);
        list.pause().resume();
        waitFor(() -> rows.getAdapter().getItemCount() > 1);
        rows.layout(0, 0, 720, 1280);
        assertEquals(2, rows.getAdapter().getItemCount());

        AnnouncementDetailActivity detail = openRow(list, rows, 1);
        ((TitleBar) detail.findViewById(R.id.titlebar)).getPopUpWindow().getListView().performItemClick(null, 0, 0);
        editor = Robolectric.buildActivity(AnnouncementEditActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        EditText title = editor.findViewById(R.id.announcement_title);
        assertEquals("Office move", title.getText().toString());
        title.setText("");
        ((TitleBar) editor.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(editor.getString(R.string.title_error_null), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        title.setText("Office moved");
        ((TitleBar) editor.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        waitFor(editor::isFinishing);
        assertTrue("saving did not close the editor", editor.isFinishing());

        detail = openRow(list, rows, 0);
        ((TitleBar) detail.findViewById(R.id.titlebar)).getPopUpWindow().getListView().performItemClick(null, 1, 1);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.confirm));
        AnnouncementDetailActivity deleting = detail;
        waitFor(deleting::isFinishing);
        assertTrue("deleting did not close the announcement", detail.isFinishing());
        list.pause().resume();
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        rows.layout(0, 0, 720, 1280);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue("the list does not show the corrected title", shows(rows, "Office moved"));
        assertFalse("the deleted announcement is still listed", shows(rows, "Parking"));
    }

    /** Taps a row of the list and opens the announcement it starts. */
    private static AnnouncementDetailActivity openRow(ActivityController<AnnouncementListActivity> list, RecyclerView rows, int row) {
        rows.getChildAt(row).performClick();
        return Robolectric.buildActivity(AnnouncementDetailActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
    }

    private static boolean click(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (click(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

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

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000, i = 0; System.currentTimeMillis() < end; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (i > 2 && done.getAsBoolean()) {
                return;
            }
            Thread.sleep(30);
        }
    }
}
