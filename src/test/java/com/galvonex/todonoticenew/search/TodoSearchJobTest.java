package com.galvonex.todonoticenew.search;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galvonex.module.todo.R;
import com.galvonex.todonoticenew.TodoNoticeActivity;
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

/** Todo search: the notifications' search head opens the search, which lists the notices holding the word. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class TodoSearchJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aWordFindsTheNoticesHoldingIt() throws Exception {
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Ann");
        server.addTodo("t1", "app1", 0, "Expense claim", "Lin sent a claim of 120.00");
        server.addTodo("t2", "app1", 0, "Travel plan", "Lin goes to Shenzhen");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TodoNoticeActivity.class)
                .putExtra("intent_key_todo_type", 0);
        TodoNoticeActivity notices = Robolectric.buildActivity(TodoNoticeActivity.class, open).setup().get();
        View head = null;
        for (long end = System.currentTimeMillis() + 60_000; (head == null || !head.isShown()) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            head = notices.findViewById(R.id.search_head);
        }
        assertNotNull("no search head", head);
        head.performClick();
        Intent search = shadowOf(notices).getNextStartedActivity();
        assertEquals(TodoSearchActivity.class.getName(), search.getComponent().getClassName());

        TodoSearchActivity activity = Robolectric.buildActivity(TodoSearchActivity.class, search).setup().get();
        ((EditText) activity.findViewById(R.id.search_main_et)).setText("claim");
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
        assertTrue("the notice holding the word is not found", listed);
        assertFalse("a notice without the word is found", shows(root, "Travel plan"));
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
