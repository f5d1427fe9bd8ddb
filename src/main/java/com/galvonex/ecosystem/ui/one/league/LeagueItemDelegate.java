/*
 * Renders league-enterprise rows, showing each item's name and share number. A row is checked when
 * the league's SpaceDataSource holds the item's EcoTagData. On a check change the delegate adds or
 * removes that tag, then notifies the listener, while row taps go to the listener unchanged.
 */
package com.galvonex.ecosystem.ui.one.league;

import com.galvonex.ecosystem.manager.SpaceDataSource;
import com.galvonex.ecosystem.data.LeagueEnterpriseBean;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.common.BaseSpaceSelectDelegate;
import com.galvonex.ecosystem.ui.common.ItemListener;

public class LeagueItemDelegate extends BaseSpaceSelectDelegate<LeagueEnterpriseBean> {
    private SpaceDataSource tagManager;
    private ItemListener<LeagueEnterpriseBean> listener;

    LeagueItemDelegate(boolean canDoSelect, SpaceDataSource tagManager, ItemListener<LeagueEnterpriseBean> listener) {
        super(canDoSelect);
        this.tagManager = tagManager;
        this.listener = listener;
    }

    /**
     * Claims only LeagueEnterpriseBean rows.
     */
    @Override
    public boolean isForViewType(AbsSpaceItemView item, int position) {
        return item instanceof LeagueEnterpriseBean;
    }

    @Override
    public String getName(LeagueEnterpriseBean item) {
        return item.getName();
    }

    @Override
    public int getCount(LeagueEnterpriseBean item) {
        return item.getShareNumber();
    }

    @Override
    public boolean isChecked(LeagueEnterpriseBean item) {
        return tagManager.containsTag(item.getEcoTagData());
    }

    @Override
    public void onCheckClick(int position, LeagueEnterpriseBean item, boolean shouldSelect) {
        listener.onItemClick(position, item, shouldSelect);
    }

    /**
     * The tag is updated first, so the listener and any redraw it triggers see the new check
     * state.
     */
    @Override
    public void onCheckChanged(int position, LeagueEnterpriseBean item, boolean shouldCheck) {
        if (shouldCheck) {
            tagManager.addTag(item.getEcoTagData());
        } else {
            tagManager.removeTag(item.getEcoTagData());
        }
        listener.onCheckChanged(position, item, shouldCheck);
    }

}
