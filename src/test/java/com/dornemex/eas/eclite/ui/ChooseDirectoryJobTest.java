package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Moving a group's file from its folder's page: the user picks another folder, the file then lies there and the page shows that folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class ChooseDirectoryJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void theFileMovesIntoTheChosenFolder() throws Exception {
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Ann");
        server.addGroup("g1", "Sales", 2);
        String contracts = server.addGroupFile("g1", "0", "Contracts", true, 0, "u1", "Ann");
        String archive = server.addGroupFile("g1", "0", "Archive", true, 0, "u1", "Ann");
        String plan = server.addGroupFile("g1", contracts, "plan.docx", false, 2048, "u1", "Ann");
        Activity files = Robolectric.buildActivity(Activity.class).setup().get();
        ChatDirectoryDetailActivity.startDetail(files, contracts, false, "Contracts", "g1", 102);
        ChatDirectoryDetailActivity folder = Robolectric.buildActivity(ChatDirectoryDetailActivity.class,
                shadowOf(files).getNextStartedActivity()).setup().get();
        View row = waitForRow(folder.getWindow().getDecorView(), "plan.docx");
        row.findViewById(com.alnedex.im.R.id.right_more).performClick();
        ListView actions = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        int move = 0;
        while (!"Move".equals(actions.getAdapter().getItem(move))) {
            move++;
        }
        actions.performItemClick(actions.getAdapter().getView(move, null, actions), move, move);
        ShadowActivity.IntentForResult choose = shadowOf(folder).getNextStartedActivityForResult();
        ChooseDirectoryActivity chooser = Robolectric.buildActivity(ChooseDirectoryActivity.class, choose.intent).setup().get();
        waitForRow(chooser.getWindow().getDecorView(), "Archive").performClick();
        chooser.getTitleBar().getTopRightBtn().performClick();
        for (long end = System.currentTimeMillis() + 60_000; !chooser.isFinishing() && System.currentTimeMillis() < end; ) {
            idle(chooser.getWindow().getDecorView());
        }
        assertEquals("the file is not in the chosen folder", archive, server.folderOf("g1", plan));
        shadowOf(folder).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("the folder page does not go to the chosen folder", "Archive", folder.getTitleBar().getTopTitle());
        waitForRow(folder.getWindow().getDecorView(), "plan.docx");
        chooser = Robolectric.buildActivity(ChooseDirectoryActivity.class, new Intent(choose.intent)).setup().get();
        waitForRow(chooser.getWindow().getDecorView(), "Archive");
        chooser.findViewById(com.alnedex.im.R.id.item_add_directory_choose).performClick();
        chooser.findViewById(com.alnedex.im.R.id.tv_move).performClick();
        for (long end = System.currentTimeMillis() + 60_000; !chooser.isFinishing() && System.currentTimeMillis() < end; ) {
            idle(chooser.getWindow().getDecorView());
        }
        assertEquals("the bottom Move button does not move the file", "0", server.folderOf("g1", plan));
    }

    private static View waitForRow(View root, String text) throws InterruptedException {
        View row = null;
        for (long end = System.currentTimeMillis() + 60_000; row == null && System.currentTimeMillis() < end; ) {
            idle(root);
            row = rowOf(root, text);
        }
        assertNotNull(text + " is not listed", row);
        return row;
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle(View root) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(30);
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** The folder row (its list item) that shows the text, or null. */
    private static View rowOf(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            View row = view;
            while (row != null && row.getId() != com.alnedex.im.R.id.common_list_item) {
                row = row.getParent() instanceof View ? (View) row.getParent() : null;
            }
            return row;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowOf(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
