package com.galvonex.chatfile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnedex.im.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.Shown;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A group folder's batch move: with nothing picked Move cannot be tapped; two files tapped in batch mode are picked and moved to the group's top folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class GroupFolderMoveJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void twoPickedFilesAreMovedOutOfTheFolder() throws Exception {
        MelvenixApplication app = (MelvenixApplication) RuntimeEnvironment.getApplication();
        SignedIn.as(app, "u1", "Ann");
        server.addGroup("g1", "Sales", 2);
        String folder = server.addGroupFile("g1", "0", "Contracts", true, 0);
        String plan = server.addGroupFile("g1", folder, "plan.docx", false, 2048, "u1", "Ann");
        String budget = server.addGroupFile("g1", folder, "budget.xlsx", false, 1024, "u1", "Ann");
        String notes = server.addGroupFile("g1", folder, "notes.txt", false, 10, "u1", "Ann");

        Activity files = Robolectric.buildActivity(Activity.class).setup().get();
        FolderDetailActivity.start(files, folder, true, "Contracts", "g1", 1);
        FolderDetailActivity page = Robolectric.buildActivity(FolderDetailActivity.class,
                shadowOf(files).getNextStartedActivityForResult().intent).setup().get();
        for (long end = System.currentTimeMillis() + 60_000; row(page, "notes.txt") == null && System.currentTimeMillis() < end; ) {
            settle(page);
        }
        assertNotNull("the folder's files are not listed", row(page, "notes.txt"));

        page.onBatchClick(); // the more menu's batch item
        assertFalse("Move can be tapped with nothing picked", page.findViewById(R.id.move_btn).isEnabled());

        row(page, "plan.docx").performClick();
        row(page, "budget.xlsx").performClick();
        Shown.tappable(page.findViewById(R.id.move_btn));
        page.findViewById(R.id.move_btn).performClick();
        ShadowActivity.IntentForResult move = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull("the tap opens the file instead of picking it", move);
        SelectMoveFolderActivity target = Robolectric.buildActivity(SelectMoveFolderActivity.class, move.intent).setup().get();
        for (long end = System.currentTimeMillis() + 60_000; !target.getString(R.string.gf_no_folder_all).contentEquals(((TextView) target.findViewById(R.id.tvEmptyMsg)).getText()) && System.currentTimeMillis() < end; ) {
            settle(target);
        }
        target.findViewById(R.id.tvBottomMoveHere).performClick();
        for (long end = System.currentTimeMillis() + 60_000; !target.isFinishing() && System.currentTimeMillis() < end; ) {
            settle(target);
        }
        assertEquals("0", server.folderOf("g1", plan));
        assertEquals("0", server.folderOf("g1", budget));
        assertEquals(folder, server.folderOf("g1", notes));
    }

    private static void settle(Activity activity) throws InterruptedException {
        Thread.sleep(30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** The row (item_gf_root) that shows the text, or null. */
    private static View row(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (view != null && view.getId() != R.id.item_gf_root) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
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
}
