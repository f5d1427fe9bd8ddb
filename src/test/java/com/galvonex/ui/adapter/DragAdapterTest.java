package com.galvonex.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galvonex.domain.GroupAppBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DragAdapterTest {

    @Test
    public void aMoveAfterTheOrderIsRestoredStillCountsAsAChange() {
        List<GroupAppBean> apps = new ArrayList<>();
        for (String fid : new String[] {"a1", "a2", "a3"}) {
            GroupAppBean app = new GroupAppBean();
            app.setGroupAppFID(fid);
            apps.add(app);
        }
        DragAdapter adapter = new DragAdapter(Robolectric.buildActivity(Activity.class).get(), null);
        adapter.setOriApps(apps);
        adapter.onItemMove(0, 1);
        assertTrue(adapter.hasOrderChanged());

        // the user leaves the edit without saving, then drags again
        adapter.restoreOriginalItems();
        assertFalse(adapter.hasOrderChanged());
        assertEquals("a1,a2,a3", adapter.getSortGroupAppFIDs());
        adapter.onItemMove(0, 2);
        assertTrue("a move after the restore was not seen", adapter.hasOrderChanged());
        assertEquals("a2,a3,a1", adapter.getSortGroupAppFIDs());
    }
}
