package com.galvonex.search.groupchat;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.search.home.SearchMainActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Activity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A group's more chat records: the search's row of a group with several hits opens the list of that group's messages holding the word. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class GroupChatRecordMoreJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aGroupsMoreRecordsListItsHits() throws Exception {
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("GMT+8"));
        MelvenixApplication app = MelvenixApplication.getInstance();
        SignedIn.as(app, "u1", "Ann");
        server.addGroup("g1", "Sales", 2);
        server.addMessage("g1", "u2", "Who takes the Friday call?");
        server.addMessage("g1", "u2", "Lunch at noon");
        server.addMessage("g1", "u2", "Friday call notes are up");
        server.addGroup("g2", "Other", 2);
        server.addMessage("g2", "u2", "The Friday call moved");

        SearchMainActivity search = Robolectric.buildActivity(SearchMainActivity.class,
                new Intent(app, SearchMainActivity.class).putExtra("content", "Friday")).setup().get();
        View row = null;
        for (long end = System.currentTimeMillis() + 60_000; row == null && System.currentTimeMillis() < end; ) {
            settle(search);
            row = find(search.getWindow().getDecorView(), "Sales");
        }
        assertNotNull("the group's records are not found", row);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView results = (ListView) row.getParent();
        int position = results.getPositionForView(row);
        results.performItemClick(row, position, results.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
        Intent more = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchGroupChatRecordMoreActivity.class.getName(), more.getComponent().getClassName());

        SearchGroupChatRecordMoreActivity activity = Robolectric.buildActivity(SearchGroupChatRecordMoreActivity.class, more).setup().get();
        View root = activity.getWindow().getDecorView();
        for (long end = System.currentTimeMillis() + 60_000; (find(root, "Who takes the Friday call?") == null || find(root, "Friday call notes are up") == null) && System.currentTimeMillis() < end; ) {
            settle(activity);
        }
        assertNotNull("a hit is not listed", find(root, "Who takes the Friday call?"));
        assertNotNull("a hit is not listed", find(root, "Friday call notes are up"));
        assertNull("a message without the word is listed", find(root, "Lunch at noon"));
        assertNull("another group's message is listed", find(root, "The Friday call moved"));
    }

    private static void settle(Activity activity) throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && !(view instanceof EditText) && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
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
