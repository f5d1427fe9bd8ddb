package com.galvonex.search.home;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alnedex.im.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.galvonex.search.other.SearchOtherFragment;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Global search: a colleague is found by name among the results, and a tapped result opens; link-space partners and service desks are found too. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class GlobalSearchJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aColleagueIsFoundByNameAndOpens() throws Exception {
        MelvenixApplication app = MelvenixApplication.getInstance();
        SignedIn.as(app, "u1", "Ann");
        ContentValues colleague = new ContentValues();
        colleague.put("personId", "u2");
        colleague.put("wbUserId", "u2");
        colleague.put("name", "林峰");
        colleague.put("status", 1);
        PersonCache.getInstance().bulkUpdateAll(Collections.singletonList(colleague), true, false, true);

        // as AppSchemeHandler opens it with a keyword (SearchMainActivity.start)
        Intent search = new Intent(app, SearchMainActivity.class).putExtra("content", "林峰");
        SearchMainActivity activity = Robolectric.buildActivity(SearchMainActivity.class, search).setup().get();
        ListView results = null;
        for (long end = System.currentTimeMillis() + 60_000; results == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            for (ListView list : lists(root, new ArrayList<>())) {
                if (list.isShown() && rowOf(list) >= 0) {
                    results = list;
                }
            }
        }
        assertNotNull("the colleague is not found", results);
        int row = results.getFirstVisiblePosition() + rowOf(results);
        results.performItemClick(results.getChildAt(rowOf(results)), row, results.getItemIdAtPosition(row));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the found colleague does not open", shadowOf(activity).getNextStartedActivity());

        // the partners of the link spaces and the service desks whose name holds the word; a desk with nobody to assign says so
        server.addSpace("s1", "Suppliers", 2);
        server.addExtOrg("p1", "Parts Co", "s1", "");
        server.addExtOrg("p2", "Parts Depot", "s1", "");
        server.addExtOrg("p3", "Tools Ltd", "s1", "");
        server.toolsRoutes.addDesk("d1", "Parts desk");
        SearchMainActivity parts = Robolectric.buildActivity(SearchMainActivity.class,
                new Intent(app, SearchMainActivity.class).putExtra("content", "Parts")).setup().get();
        SlidingTabLayout tabs = parts.findViewById(R.id.search_main_tab);
        ((View) tabs.getTitleView(5).getParent()).performClick();
        ListView found = null;
        for (long end = System.currentTimeMillis() + 60_000; found == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View root = parts.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 2560);
            for (Fragment fragment : parts.getSupportFragmentManager().getFragments()) {
                ListView list = fragment instanceof SearchOtherFragment && fragment.getView() != null
                        ? fragment.getView().findViewById(R.id.search_listview) : null;
                if (list != null && rowOf(list, "Parts Co") >= 0 && rowOf(list, "Parts Depot") >= 0 && rowOf(list, "Parts desk") >= 0) {
                    found = list;
                }
            }
        }
        assertNotNull("the partners and the desk are not found", found);
        assertEquals("a partner without the word is found", -1, rowOf(found, "Tools Ltd"));
        ShadowToast.reset();
        int desk = found.getFirstVisiblePosition() + rowOf(found, "Parts desk");
        found.performItemClick(found.getChildAt(rowOf(found, "Parts desk")), desk, found.getItemIdAtPosition(desk));
        for (long end = System.currentTimeMillis() + 60_000; ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(app.getString(R.string.search_desk_unassigned), ShadowToast.getTextOfLatestToast());
    }

    private static int rowOf(ListView list) {
        return rowOf(list, "林峰");
    }

    private static int rowOf(ListView list, String text) {
        for (int j = 0; j < list.getChildCount(); j++) {
            if (shows(list.getChildAt(j), text)) {
                return j;
            }
        }
        return -1;
    }

    private static List<ListView> lists(View view, List<ListView> found) {
        if (view instanceof ListView) {
            found.add((ListView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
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
