package com.galvonex.search.home;

import android.content.ContentValues;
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
import com.galvonex.search.contact.SearchContactFragment;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.start.Shown;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search history: a colleague opened from the contacts tab is listed when search is opened again, and clearing removes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class SearchHistoryJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void anOpenedSearchIsRememberedUntilCleared() throws Exception {
        MelvenixApplication app = MelvenixApplication.getInstance();
        SignedIn.as(app, "u1", "Ann");
        ContentValues colleague = new ContentValues();
        colleague.put("personId", "u2");
        colleague.put("wbUserId", "u2");
        colleague.put("name", "林峰");
        colleague.put("status", 1);
        PersonCache.getInstance().bulkUpdateAll(Collections.singletonList(colleague), true, false, true);
        server.addOrg("o1", "Sales", "");
        server.addOrgPerson("o1", "u2", "林峰", "", false);

        // search, turn to the contacts tab as the user does, open the found colleague and leave
        ActivityController<SearchMainActivity> first = Robolectric.buildActivity(SearchMainActivity.class,
                new Intent(app, SearchMainActivity.class).putExtra("content", "林峰")).setup();
        View contacts = contactsTab(first.get());
        View row = null;
        for (long end = System.currentTimeMillis() + 60_000; row == null && System.currentTimeMillis() < end; ) {
            settle(first.get());
            ListView results = contacts.findViewById(R.id.search_listview);
            for (int j = 0; j < results.getChildCount() && row == null && results.isShown(); j++) {
                if (find(results.getChildAt(j), "林峰") != null) {
                    row = results.getChildAt(j);
                    assertFalse("the colleague is shown as having left", find(row, first.get().getString(R.string.user_is_leave)) != null);
                    results.performItemClick(row, results.getFirstVisiblePosition() + j, 0);
                }
            }
        }
        assertTrue("the colleague is not found", row != null);
        settle(first.get());
        Thread.sleep(500);
        first.pause().stop().destroy();

        // come back: the contacts tab's history lists the word
        SearchMainActivity again = Robolectric.buildActivity(SearchMainActivity.class, new Intent(app, SearchMainActivity.class)).setup().get();
        View page = contactsTab(again);
        View history = page.findViewById(R.id.search_history_recycler);
        boolean listed = false;
        for (long end = System.currentTimeMillis() + 60_000; !listed && System.currentTimeMillis() < end; ) {
            settle(again);
            listed = history.isShown() && find(history, "林峰") != null;
        }
        assertTrue("the searched word is not in the history", listed);

        Shown.tappable(page.findViewById(R.id.clear_history));
        page.findViewById(R.id.clear_history).performClick();
        for (long end = System.currentTimeMillis() + 60_000; find(history, "林峰") != null && System.currentTimeMillis() < end; ) {
            settle(again);
        }
        assertFalse("the history is not cleared", find(history, "林峰") != null);
    }

    /** Taps the contacts tab and returns its page. */
    private static View contactsTab(SearchMainActivity activity) throws InterruptedException {
        SlidingTabLayout tabs = activity.findViewById(R.id.search_main_tab);
        ((View) tabs.getTitleView(1).getParent()).performClick();
        settle(activity);
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof SearchContactFragment) {
                return page.getView();
            }
        }
        throw new AssertionError("no contacts tab");
    }

    private static View settle(SearchMainActivity activity) throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return root;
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
