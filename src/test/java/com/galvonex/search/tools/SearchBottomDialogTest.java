/*
 * Checks that the search bottom dialog turns each integer it is given into an action item, and
 * that selecting an item passes that item's integer to the click listener.
 */
package com.galvonex.search.tools;

import static org.junit.Assert.assertEquals;

import com.galvonex.ui.action.ActionItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchBottomDialogTest {

    @Test
    public void choosingAnItemReportsItsStringId() {
        final List<Integer> chosen = new ArrayList<>();
        SearchBottomDialog dialog = SearchBottomDialog.newInstance()
                .setItems(Arrays.asList(11, 22))
                .setOnItemStrClickListener(chosen::add);

        List<ActionItem> items = dialog.getActionItems();
        assertEquals(2, items.size());
        // Selecting index 1 must report 22, the second value passed to setItems, so the items keep
        // their input order.
        dialog.onActionSelected(items.get(1));
        assertEquals(Arrays.asList(22), chosen);
    }
}
