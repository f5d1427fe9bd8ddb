package com.galvonex.ecosystem.ui.one.space;

import android.content.Context;

import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.ecosystem.manager.EcoTagStore;
import com.galvonex.ecosystem.data.RoleGroupsBean;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.common.ItemListener;
import com.galvonex.ecosystem.ui.common.SpaceTitleData;
import com.galvonex.ecosystem.ui.common.SpaceTitleDelegate;

import java.util.List;

/**
 * Rows are served by a title delegate, a role-group delegate and a no-partner delegate. The last
 * two share the same tag store and parent-selected flag.
 */
class SpaceOneAdapter extends MultiItemTypeAdapter<AbsSpaceItemView> {

    SpaceOneAdapter(Context context, List<AbsSpaceItemView> datas,
                    boolean isParentSelected,
                    ItemListener<RoleGroupsBean> groupListener,
                    ItemListener<SpaceNoPartnerData> listener,
                    EcoTagStore manager) {
        super(context, datas);
        addItemViewDelegate(new SpaceTitleDelegate());
        addItemViewDelegate(new RoleGroupAdapter(isParentSelected, manager, groupListener));
        addItemViewDelegate(new SpaceNoPartnerAdapter(isParentSelected, manager, listener));
    }

    /**
     * Returns true when the divider below the given position is to be hidden:
     * at titles, at the last item and right before a title.
     */
    boolean isDividerAt(int position) {
        // Out-of-range positions count as hidden.
        if (position < 0 || position >= getDatas().size()) {
            return true;
        }

        if (getDatas().get(position) instanceof SpaceTitleData) {
            return true;
        }
        // This check must come before reading position + 1, or the last row would index past the
        // list.
        if (position == getDatas().size() - 1) {
            return true;
        }
        // Example: for [title, A, B, title, C], only A's divider shows (1 of 5 rows).
        if (getDatas().get(position + 1) instanceof SpaceTitleData) {
            return true;
        }

        return false;
    }
}
