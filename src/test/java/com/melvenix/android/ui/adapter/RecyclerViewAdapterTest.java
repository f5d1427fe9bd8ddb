/*
 * Checks that the shared recycler adapter builds the sign-group holder for a sign-group item and
 * binds its name into it. The item's view type decides which holder is made, and binding fills the
 * name view.
 */
package com.melvenix.android.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alnedex.im.R;
import com.galvonex.checkin.domain.SignGroupInfo;
import com.galvonex.checkin.viewholder.SignGroupItemHolder;
import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.ui.model.ListItem;
import com.melvenix.android.util.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecyclerViewAdapterTest {

    @Test
    public void signGroupRowIsBuiltAndBoundBySignGroupHolder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The application sets this at start.
        ResourceUtils.setContext(activity.getApplication());
        // A listener with nothing overridden, since no row events are exercised here.
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(activity, new BaseRecyclerItemHolder.ItemListener() {
        });
        SignGroupInfo group = new SignGroupInfo();
        group.setSignGroupName("Head office");
        List<ListItem> items = new ArrayList<>();
        // SignGroupInfo goes into a list of ListItem, so it is one of the adapter's item kinds.
        items.add(group);
        adapter.setItems(items);

        FrameLayout parent = new FrameLayout(activity);
        // The view type of item 0 is what selects the holder class.
        BaseRecyclerItemHolder holder = (BaseRecyclerItemHolder) adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);

        // The holder kind must match the item kind, or the layout and binding below would not
        // apply.
        assertTrue(holder instanceof SignGroupItemHolder);
        assertEquals("Head office", ((TextView) holder.itemView.findViewById(R.id.tv_sign_group_name)).getText().toString());
    }
}
