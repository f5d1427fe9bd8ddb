/*
 * Builds a GroupClassifyAdapter over three entries and inflates rows with getView. It checks how
 * the selected entry and the other entries are drawn, and whether clicks reach the listener. The
 * object passed to setSelectedItem has id "1" and no name, yet the "Work" row is marked, so
 * selection matches by id. The Work row is read from its first and second text lines, the Family
 * row from its centered text.
 */
package com.galvonex.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alnedex.im.R;
import com.galvonex.domain.GroupClassifyEntity;
import com.melvenix.android.util.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupClassifyAdapterTest {

    /**
     * Builds an entity by setting its public fields. A count of 2 is expected to appear as "2
     * groups" on the second line.
     */
    private static GroupClassifyEntity classify(String id, String name, int count) {
        GroupClassifyEntity entity = new GroupClassifyEntity();
        entity.id = id;
        entity.name = name;
        entity.count = count;
        return entity;
    }

    @Test
    public void theGroupsClassIsMarkedAndOnlyTheOthersCanBePicked() {
        Context context = RuntimeEnvironment.getApplication();
        // ResourceUtils receives the application context before the adapter builds any row text.
        ResourceUtils.setContext(context);
        // The entry with an empty id sits at position 0, so the tested rows are at positions 1 and
        // 2.
        GroupClassifyEntity none = classify("", "None", 0);
        GroupClassifyEntity work = classify("1", "Work", 2);
        GroupClassifyEntity family = classify("2", "Family", 0);
        GroupClassifyAdapter adapter = new GroupClassifyAdapter(context, Arrays.asList(none, work, family));
        adapter.setSelectedItem(classify("1", null, 0));
        List<GroupClassifyEntity> picked = new ArrayList<>();
        adapter.setItemClickListener(picked::add);
        // A real parent is passed for inflation. Because convertView is null, each getView call
        // builds a new row instead of reusing one.
        FrameLayout parent = new FrameLayout(context);

        View workRow = adapter.getView(1, null, parent);
        assertEquals(View.VISIBLE, workRow.findViewById(R.id.iv_right_icon).getVisibility());
        // The already selected row is disabled, so it cannot be picked again.
        assertFalse(workRow.isEnabled());
        assertEquals("Work", ((TextView) workRow.findViewById(R.id.tv_group_classify_first_text)).getText().toString());
        assertEquals("2 groups", ((TextView) workRow.findViewById(R.id.tv_group_classify_second_text)).getText().toString());

        View familyRow = adapter.getView(2, null, parent);
        assertEquals(View.GONE, familyRow.findViewById(R.id.iv_right_icon).getVisibility());
        assertTrue(familyRow.isEnabled());
        assertEquals("Family", ((TextView) familyRow.findViewById(R.id.tv_group_classify_center_text)).getText().toString());
        // Clicking an enabled row passes the same entity object to the listener, which assertSame
        // checks.
        familyRow.performClick();
        assertEquals(1, picked.size());
        assertSame(family, picked.get(0));
    }
}
