/*
 * Multi-type adapter for a league's second-level list, with delegates for section titles, users
 * and organisations. The organisation delegate gets the space data source and the check listener,
 * and the user delegate gets the org item source. The adapter can append rows and re-sort the
 * whole list, and it hides dividers by the same rules as the space list.
 */
package com.galvonex.ecosystem.ui.second.league;

import android.content.Context;

import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.ecosystem.manager.OrgItemSource;
import com.galvonex.ecosystem.manager.SpaceDataSource;
import com.galvonex.ecosystem.data.EcoOrgInfo;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.common.OrgSelectDelegate;
import com.galvonex.ecosystem.ui.common.SpaceTitleData;
import com.galvonex.ecosystem.ui.common.SpaceTitleDelegate;
import com.galvonex.ecosystem.ui.common.TagSelectDelegate;
import com.galvonex.ecosystem.ui.common.UserSelectDelegate;

import java.util.Collections;
import java.util.List;

class LeagueAdapter extends MultiItemTypeAdapter<AbsSpaceItemView> {

    LeagueAdapter(Context context,
                  List<AbsSpaceItemView> datas,
                  SpaceDataSource itemSource,
                  OrgItemSource innerSource,
                  boolean parentSelected,
                  TagSelectDelegate.OnCheckChangedListener<EcoOrgInfo> listener) {
        super(context, datas);
        addItemViewDelegate(new SpaceTitleDelegate());
        addItemViewDelegate(new UserSelectDelegate(parentSelected, innerSource));
        addItemViewDelegate(new OrgSelectDelegate(parentSelected, itemSource, listener));
    }

    /**
     * Appends to the backing list, sorts the entire list by the items' natural order so new rows
     * land by their sort keys, and then redraws everything. The list returned by getDatas must be
     * mutable for addAll and sort to work.
     */
    public void addItems(List<AbsSpaceItemView> items) {
        getDatas().addAll(items);
        Collections.sort(getDatas());
        notifyDataSetChanged();
    }

    /**
     * Returns true when the divider below the given position is to be hidden:
     * at titles, at the last item and right before a title.
     */
    public boolean isDividerAt(int position) {
        // Hides the divider for positions out of range, for titles, for the last row and for a row
        // directly above a title.
        if (position < 0 || position >= getDatas().size()) {
            return true;
        }

        if (getDatas().get(position) instanceof SpaceTitleData) {
            return true;
        }
        if (position == getDatas().size() - 1) {
            return true;
        }
        if (getDatas().get(position + 1) instanceof SpaceTitleData) {
            return true;
        }

        return false;
    }

}
