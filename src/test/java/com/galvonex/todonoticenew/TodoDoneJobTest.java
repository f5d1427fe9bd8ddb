package com.galvonex.todonoticenew;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Marking a todo done: its row's button takes it off the todo list, and the processed list shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class TodoDoneJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aTodoMarkedDoneMovesToTheProcessedList() throws Exception {
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Ann");
        server.addTodo("t1", "app1", 3, "Sign the contract", "Lin waits for your signature");
        server.addTodo("t2", "app1", 3, "Book the room", "For Friday's review");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TodoNoticeActivity.class)
                .putExtra("intent_key_todo_type", 3);
        TodoNoticeActivity todos = Robolectric.buildActivity(TodoNoticeActivity.class, open).setup().get();
        View root = todos.getWindow().getDecorView();
        assertTrue("the todo is not listed", waitFor(root, "Sign the contract", true));

        View row = rowOf(root, "Sign the contract");
        assertNotNull("no row holds the todo", row);
        row.findViewById(R.id.tv_item_bottom_btn).performClick();
        assertTrue("the todo marked done stays on the list", waitFor(root, "Sign the contract", false));
        assertTrue("the other todo left the list", shows(root, "Book the room"));

        todos.findViewById(R.id.todo_nav_head_tv_processed).performClick();
        Intent processed = shadowOf(todos).getNextStartedActivity();
        assertEquals(TodoNoticeActivity.class.getName(), processed.getComponent().getClassName());
        TodoNoticeActivity done = Robolectric.buildActivity(TodoNoticeActivity.class, processed).setup().get();
        View doneRoot = done.getWindow().getDecorView();
        assertTrue("the todo marked done is not among the processed", waitFor(doneRoot, "Sign the contract", true));
        assertFalse("an open todo is among the processed", shows(doneRoot, "Book the room"));
    }

    private static boolean waitFor(View root, String text, boolean shown) throws Exception {
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            if (shows(root, text) == shown) {
                return true;
            }
        }
        return false;
    }

    /** The list row that shows the text. */
    private static View rowOf(View view, String text) {
        if (view instanceof ListView) {
            for (int i = 0; i < ((ListView) view).getChildCount(); i++) {
                if (shows(((ListView) view).getChildAt(i), text)) {
                    return ((ListView) view).getChildAt(i);
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = rowOf(((ViewGroup) view).getChildAt(i), text);
                if (row != null) {
                    return row;
                }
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
