package com.galvonex.chatfile.history.myallfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnedex.im.R;
import com.galvonex.chatfile.ui.FolderDetailActivity;
import com.melvenix.android.config.MelvenixApplication;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A person's files in a group: the owner's name on a folder's file (where a chat file's "from folder" footer leads) lists that person's files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class MyAllFilesJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void theOwnersNameListsTheOwnersFiles() throws Exception {
        MelvenixApplication app = (MelvenixApplication) RuntimeEnvironment.getApplication();
        SignedIn.as(app, "u1", "Ann");
        server.addGroup("g1", "Sales", 2);
        String folder = server.addGroupFile("g1", "0", "Contracts", true, 0);
        server.addGroupFile("g1", folder, "plan.docx", false, 2048, "u2", "Bob");
        server.addGroupFile("g1", "0", "budget.xlsx", false, 1024, "u2", "Bob");
        server.addGroupFile("g1", folder, "notes.txt", false, 10, "u1", "Ann");

        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // as the footer's folder name opens the folder
        FolderDetailActivity.start(chat, folder, false, "Contracts", "g1", -1);
        FolderDetailActivity page = Robolectric.buildActivity(FolderDetailActivity.class,
                shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
        for (long end = System.currentTimeMillis() + 60_000; owner(page, "plan.docx") == null && System.currentTimeMillis() < end; ) {
            settle(page);
        }
        assertNotNull("the folder's files are not listed", owner(page, "plan.docx"));

        // in batch mode the name picks the row instead
        page.onBatchClick();
        settle(page);
        owner(page, "plan.docx").performClick();
        assertNull("the name opened the files in batch mode", next(page));
        page.onBackPressed();
        settle(page);

        owner(page, "plan.docx").performClick();
        Intent next = next(page);
        assertNotNull("the name opens nothing", next);
        MyAllFilesActivity files = Robolectric.buildActivity(MyAllFilesActivity.class, next).setup().get();
        View root = files.getWindow().getDecorView();
        for (long end = System.currentTimeMillis() + 60_000; !(find(root, "plan.docx") != null && find(root, "budget.xlsx") != null) && System.currentTimeMillis() < end; ) {
            settle(files);
        }
        assertTrue("Bob's files are not listed", find(root, "plan.docx") != null && find(root, "budget.xlsx") != null);
        assertFalse("another's file is listed", find(root, "notes.txt") != null);
        assertEquals("Bob", files.getIntent().getStringExtra("extra_user_name"));
    }

    /** The next screen the page started that lists a person's files, passing over the others, or null. */
    private static Intent next(Activity page) {
        Intent started = shadowOf(page).getNextStartedActivity();
        while (started != null && !MyAllFilesActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(page).getNextStartedActivity();
        }
        return started;
    }

    private static void settle(Activity activity) throws InterruptedException {
        Thread.sleep(30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** The owner's name (tvSourceFrom) on the row that shows the file's name, or null. */
    private static View owner(Activity activity, String name) {
        View view = find(activity.getWindow().getDecorView(), name);
        while (view != null && view.getId() != R.id.item_gf_root) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view == null ? null : view.findViewById(R.id.tvSourceFrom);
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
