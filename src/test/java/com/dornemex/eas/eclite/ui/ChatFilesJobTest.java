package com.dornemex.eas.eclite.ui;

import android.content.Intent;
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

/** The group file panel opens on its recent tab, which lists the group's top-level folders and files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class ChatFilesJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void theRecentTabListsTheGroupsFiles() throws Exception {
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Ann");
        server.addGroup("g1", "Sales", 2);
        String contracts = server.addGroupFile("g1", "0", "Contracts", true, 0, "u2", "Bob");
        server.addGroupFile("g1", "0", "plan.docx", false, 2048, "u2", "Bob");
        server.addGroupFile("g1", contracts, "lease.pdf", false, 10, "u2", "Bob");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatFilesActivity.class)
                .putExtra("extra_groupid", "g1").putExtra("tab_position", 0).putExtra("extra_group_isadmin", false);
        ChatFilesActivity page = Robolectric.buildActivity(ChatFilesActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        for (long end = System.currentTimeMillis() + 60_000; !(shows(root, "plan.docx") && shows(root, "Contracts")) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
        }
        assertTrue("the group's file is not listed", shows(root, "plan.docx"));
        assertTrue("the group's folder is not listed", shows(root, "Contracts"));
        assertFalse("a file inside a folder is listed", shows(root, "lease.pdf"));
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
