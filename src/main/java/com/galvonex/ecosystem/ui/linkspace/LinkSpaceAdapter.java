/*
 * Adapter that holds space and league rows in one list with a single delegate. It records how many
 * spaces arrived so the activity can place the gap divider after the last space.
 */
package com.galvonex.ecosystem.ui.linkspace;

import android.content.Context;

import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.ecosystem.data.SpaceBean;
import com.galvonex.ecosystem.manager.EcoDataSource;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class LinkSpaceAdapter extends MultiItemTypeAdapter<AbsSpaceItemView> {

    private int spaceCount;

    LinkSpaceAdapter(Context context, EcoDataSource selection) {
        super(context, new ArrayList<>());
        addItemViewDelegate(new LinkSpaceItemDelegate(selection));
    }

    void addData(List<AbsSpaceItemView> data) {
        // The batch type is taken from its first element, so an empty list would throw here.
        // spaceCount is replaced by the newest space batch, not added to.
        if (data.get(0) instanceof SpaceBean) {
            spaceCount = data.size();
        }
        getDatas().addAll(data);
        Collections.sort(getDatas());
        notifyDataSetChanged();
    }

    // Returns true for every position except the last space item, which is the only one followed by the gap
    boolean shouldShowDivider(int pos) {
        return pos != spaceCount - 1;
    }

}
