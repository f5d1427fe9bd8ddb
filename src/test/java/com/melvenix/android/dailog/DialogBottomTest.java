/*
 * Checks two list dialogs. DialogBottom shows rows built from string resource ids and hands the
 * picked row's resource id, not its position, to the callback. DialogCenter shows a title above
 * plain strings and hands back the picked position. Both close after a pick.
 */
package com.melvenix.android.dailog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.alnedex.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DialogBottomTest {

    @Test
    public void rowShowsItsStringAndTellsItsIdOnClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogBottom dialog = new DialogBottom(activity);
        AtomicInteger picked = new AtomicInteger();
        // Rows are given as string resource ids, and the adapter holds the resolved text, as the
        // getItem check below shows.
        dialog.showWithItemIds(Arrays.asList(R.string.hide_app, R.string.timeline_menu_delete), picked::set);

        ListView list = dialog.findViewById(R.id.dialog_lv);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.timeline_menu_delete), list.getAdapter().getItem(1));
        // Clicking position 1 must hand back R.string.timeline_menu_delete, the id at index 1,
        // rather than the number 1.
        list.performItemClick(null, 1, 1);

        assertEquals(R.string.timeline_menu_delete, picked.get());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void centerDialogShowsTitleAndTellsPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogCenter dialog = new DialogCenter(activity);
        // Starts at -1, unlike AtomicInteger's default 0, so reading 0 afterwards shows the
        // callback actually ran.
        AtomicInteger picked = new AtomicInteger(-1);
        dialog.showWithTitle("Pick one", Arrays.asList("a", "b"), picked::set);

        TextView title = dialog.findViewById(R.id.dialog_title_tv);
        assertEquals("Pick one", title.getText().toString());
        ListView list = dialog.findViewById(R.id.dialog_lv);
        list.performItemClick(null, 0, 0);

        assertEquals(0, picked.get());
        assertFalse(dialog.isShowing());
    }
}
