package com.galvonex.search.groupchat;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alnedex.im.R;
import com.flyco.tablayout.SlidingTabLayout;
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

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Search in group chats: the groups tab lists the group chats whose name holds the word, and a tapped one opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class SearchGroupChatsJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void theGroupsTabFindsAGroupChatByName() throws Exception {
        MelvenixApplication app = MelvenixApplication.getInstance();
        SignedIn.as(app, "u1", "Ann");
        server.addGroup("g1", "Sales weekly", 2);
        server.addGroup("g2", "Lunch club", 2);

        SearchMainActivity activity = Robolectric.buildActivity(SearchMainActivity.class,
                new Intent(app, SearchMainActivity.class).putExtra("content", "Weekly")).setup().get();
        SlidingTabLayout tabs = activity.findViewById(R.id.search_main_tab);
        ((View) tabs.getTitleView(2).getParent()).performClick();
        View page = null;
        View row = null;
        for (long end = System.currentTimeMillis() + 60_000; row == null && System.currentTimeMillis() < end; ) {
            settle(activity);
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof SearchGroupsFragment && fragment.getView() != null) {
                    page = fragment.getView();
                    row = find(page, "Sales weekly");
                }
            }
        }
        assertNotNull("the group chat is not found", row);
        assertNull("a group chat without the word is found", find(page, "Lunch club"));

        ListView results = page.findViewById(R.id.search_listview);
        while (row.getParent() != results) {
            row = (View) row.getParent();
        }
        int position = results.getPositionForView(row);
        results.performItemClick(row, position, results.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the found group chat does not open", shadowOf(activity).getNextStartedActivity());
    }

    private static void settle(SearchMainActivity activity) throws InterruptedException {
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
