/*
 * Checks that the permission adapter orders rows by their position field and builds a matching
 * holder for each type. A role row at position 2 is added before a tag row at position 1, yet the
 * tag row must come out first. Each holder is made and bound through the adapter's public create
 * and bind calls and its text is read back.
 */
package com.melvenix.android.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.ui.adapter.model.CheckableItem;
import com.galvonex.ui.adapter.viewholder.RoleViewHolder;
import com.melvenix.android.ui.entity.ChangeAppPermissionWrapper;
import com.melvenix.android.ui.viewholder.TagViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChangeAppPermissionAdapterTest {

    @Test
    public void rowsFollowTheirPositionAndARoleShowsItsNameAndCount() {
        // Any real activity is enough to give the adapter and the views a context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChangeAppPermissionAdapter adapter = new ChangeAppPermissionAdapter(activity);

        CheckableItem role = new CheckableItem();
        role.title = "Managers";
        role.subtitle = "3";
        ChangeAppPermissionWrapper roleRow = new ChangeAppPermissionWrapper();
        roleRow.setViewType(ChangeAppPermissionWrapper.ViewType.ROLE);
        roleRow.setRoleData(role);
        roleRow.setPosition(2);
        ChangeAppPermissionWrapper tagRow = new ChangeAppPermissionWrapper();
        tagRow.setViewType(ChangeAppPermissionWrapper.ViewType.TAG);
        tagRow.setName("Roles");
        tagRow.setPosition(1);
        // Added role first, tag second; the adapter must order them by position, 1 before 2.
        adapter.addWrappers(Arrays.asList(roleRow, tagRow));

        FrameLayout parent = new FrameLayout(activity);
        // Row 0 is the tag row, and the adapter reports its type as 0.
        assertEquals(0, adapter.getItemViewType(0));
        // createViewHolder and bindViewHolder call the adapter's onCreateViewHolder and
        // onBindViewHolder with RecyclerView's own bookkeeping.
        RecyclerView.ViewHolder tag = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(tag, 0);
        assertEquals("Roles", ((TagViewHolder) tag).infoText.getText().toString());

        // Row 1 is the role row, reported as type 3.
        assertEquals(3, adapter.getItemViewType(1));
        RoleViewHolder holder = (RoleViewHolder) adapter.createViewHolder(parent, adapter.getItemViewType(1));
        adapter.bindViewHolder(holder, 1);
        assertEquals("Managers", holder.nameText.getText().toString());
        // The role's subtitle is shown as its count.
        assertEquals("3", holder.countText.getText().toString());
    }
}
