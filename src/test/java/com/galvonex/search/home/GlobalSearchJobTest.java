/*
 * Global search for a colleague held only locally. A person row for u2 with a Chinese name is
 * written to PersonCache, and SearchMainActivity opens with that name as keyword. The test polls
 * every ListView in the window until a shown one has a row containing the name, then clicks that
 * row and expects an activity to start. lists collects the window's ListViews, rowOf finds the row
 * in one list and shows searches one row's views. No server is set up in this class.
 */
package com.galvonex.search.home;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.start.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Global search: a colleague is found by name among the results, and a tapped result opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class GlobalSearchJobTest {

    @Test
    public void aColleagueIsFoundByNameAndOpens() throws Exception {
        MelvenixApplication app = MelvenixApplication.getInstance();
        SignedIn.as(app, "u1", "Ann");
        ContentValues colleague = new ContentValues();
        colleague.put("personId", "u2");
        colleague.put("wbUserId", "u2");
        colleague.put("name", "林峰");
        colleague.put("status", 1);
        // The colleague is written straight into the local person cache; the three flags are
        // passed as given.
        PersonCache.getInstance().bulkUpdateAll(Collections.singletonList(colleague), true, false, true);

        // as AppSchemeHandler opens it with a keyword (SearchMainActivity.start)
        Intent search = new Intent(app, SearchMainActivity.class).putExtra("content", "林峰");
        SearchMainActivity activity = Robolectric.buildActivity(SearchMainActivity.class, search).setup().get();
        ListView results = null;
        // Up to 100 rounds of a 20 ms real sleep, 100 ms of shadow time and a forced 720x1280
        // layout. Each round scans every ListView, because the window may hold several; only a
        // shown list with a matching row is taken, and the last such list wins.
        for (int i = 0; i < 100 && results == null; i++) {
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
        // rowOf gives an index among the child views, which are only the rows on screen; adding
        // the first visible position turns it into an adapter position. For example, first visible
        // 3 plus child 1 gives position 4.
        int row = results.getFirstVisiblePosition() + rowOf(results);
        // Nothing was laid out between the two calls, so rowOf gives the same child index again.
        results.performItemClick(results.getChildAt(rowOf(results)), row, results.getItemIdAtPosition(row));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the found colleague does not open", shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Index of the first child row whose views contain the name, or -1 if none does.
     */
    private static int rowOf(ListView list) {
        for (int j = 0; j < list.getChildCount(); j++) {
            if (shows(list.getChildAt(j), "林峰")) {
                return j;
            }
        }
        return -1;
    }

    /**
     * Adds every ListView in the tree to found, each parent before its children, and returns that
     * same list.
     */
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

    /**
     * Unlike find in the other classes, this checks neither visibility nor EditText; rowOf only
     * applies it to rows inside a list.
     */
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
