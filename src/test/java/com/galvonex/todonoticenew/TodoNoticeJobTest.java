package com.galvonex.todonoticenew;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvonex.module.todo.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.SignedIn;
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

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Todo notices: the notifications tab lists the undealt notices the server holds; marking all as processed, once
 * confirmed, deals them on the server and empties the tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class TodoNoticeJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void theNotificationsTabListsTheUndealtNotices() throws Exception {
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Ann");
        server.addTodo("t1", "app1", 0, "Expense claim", "Lin sent a claim of 120.00");
        server.addTodo("t2", "app1", 1, "Leave request", "Lin asks for Friday off");
        server.addTodo("t3", "app2", 0, "Meeting moved", "The review is at 3 pm");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TodoNoticeActivity.class)
                .putExtra("intent_key_todo_type", 0);
        ActivityController<TodoNoticeActivity> controller = Robolectric.buildActivity(TodoNoticeActivity.class, open).setup();
        TodoNoticeActivity activity = controller.get();

        View root = activity.getWindow().getDecorView();
        boolean listed = false;
        for (long end = System.currentTimeMillis() + 60_000; !listed && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            listed = shows(root, "Expense claim");
        }
        assertTrue("the notice is not listed", listed);
        assertFalse("an approval is listed among the notifications", shows(root, "Leave request"));
        // a notice sent today shows its time alone, not the day's name before it
        assertFalse("today's notice shows the day's name", shows(root, activity.getString(R.string.common_util_today_text) + " "));

        activity.findViewById(R.id.todonotice_onekey).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        View ok = find(confirm.getWindow().getDecorView(), activity.getString(R.string.todo_common_confirm_string));
        ok.performClick();
        for (long end = System.currentTimeMillis() + 60_000; shows(root, "Meeting moved") && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse("the notices marked processed are still listed", shows(root, "Expense claim") || shows(root, "Meeting moved"));
        assertEquals(java.util.Arrays.asList("t2"), server.toolsRoutes.undealtTodos());

        // turned, the screen keeps one notice list
        TodoNoticeActivity turned = controller.recreate().get();
        assertEquals(1, turned.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TodoNoticeContainerFragment).count());
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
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
