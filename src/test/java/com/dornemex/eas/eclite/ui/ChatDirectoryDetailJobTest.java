package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A group's shared folder opens on its own page, which lists what the folder holds and nothing else. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class ChatDirectoryDetailJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void theFolderListsItsFiles() throws Exception {
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Ann");
        server.addGroup("g1", "Sales", 2);
        String contracts = server.addGroupFile("g1", "0", "Contracts", true, 0, "u1", "Ann");
        server.addGroupFile("g1", contracts, "Drafts", true, 0, "u2", "Bob");
        server.addGroupFile("g1", contracts, "lease.pdf", false, 2048, "u2", "Bob");
        server.addGroupFile("g1", "0", "old.xlsx", false, 10, "u1", "Ann");
        Activity files = Robolectric.buildActivity(Activity.class).setup().get();
        ChatDirectoryDetailActivity.startDetail(files, contracts, false, "Contracts", "g1", 102);
        ChatDirectoryDetailActivity page = Robolectric.buildActivity(ChatDirectoryDetailActivity.class,
                shadowOf(files).getNextStartedActivity()).setup().get();
        View root = page.getWindow().getDecorView();
        for (long end = System.currentTimeMillis() + 60_000; !(shows(root, "lease.pdf") && shows(root, "Drafts")) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
        }
        assertTrue("the folder's file is not listed", shows(root, "lease.pdf"));
        assertTrue("the sub-folder is not listed", shows(root, "Drafts"));
        assertTrue("the owner is not shown", shows(root, "Bob"));
        assertFalse("a file of another folder is listed", shows(root, "old.xlsx"));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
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
