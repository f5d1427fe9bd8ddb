package com.galvonex.chatfile.ui;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvonex.chatfile.convert.FileTimeFormatter;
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

/** Group files: the group's shared folders and documents show on its files page, those of another folder do not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class GroupFilesJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void theGroupsSharedFoldersAndDocumentsShow() throws Exception {
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Ann");
        server.addGroup("g1", "Sales", 2);
        server.addGroupFile("g1", "0", "Contracts", true, 0);
        server.addGroupFile("g1", "0", "plan.docx", false, 2048);
        server.addGroupFile("g1", "elsewhere", "old.xlsx", false, 10);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        GroupFileMainActivity.start(chat, "g1", false, 0);
        GroupFileMainActivity page = Robolectric.buildActivity(GroupFileMainActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        View root = page.getWindow().getDecorView();
        for (long end = System.currentTimeMillis() + 60_000; !(shows(root, "plan.docx") && shows(root, "Contracts")) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
        }
        assertTrue("the document is not shown", shows(root, "plan.docx"));
        assertTrue("the folder is not shown", shows(root, "Contracts"));
        assertFalse("a file of another folder is shown", shows(root, "old.xlsx"));
        assertTrue("the folder's day is not the day it was shared", shows(root, FileTimeFormatter.formatRelative(System.currentTimeMillis())));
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
