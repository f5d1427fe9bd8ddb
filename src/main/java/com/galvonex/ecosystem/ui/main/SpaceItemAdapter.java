/*
 * Row delegate for a list that mixes spaces and leagues. It fills each row's title and markers and
 * reads check state from an EcoDataSource. On a check change it writes the selection back to that
 * source before it passes the event to an ItemListener. Row taps skip the source and go straight
 * to the listener, and any item that is not a SpaceBean is handled as a league.
 */
package com.galvonex.ecosystem.ui.main;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.shared.res.AppResources;
import com.galvonex.ecosystem.manager.EcoDataSource;
import com.galvonex.ecosystem.data.LeagueBean;
import com.galvonex.ecosystem.data.SpaceBean;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.common.BaseSpaceSelectDelegate;
import com.galvonex.ecosystem.ui.common.ItemListener;

public class SpaceItemAdapter extends BaseSpaceSelectDelegate {

    private EcoDataSource spaceManager;
    private ItemListener<AbsSpaceItemView> listener;
    private boolean showOrgArrow;

    SpaceItemAdapter(EcoDataSource spaceManager, ItemListener<AbsSpaceItemView> listener, boolean showOrgArrow) {
        // Passes false to the base delegate, where LeagueItemDelegate passes its canDoSelect flag
        // instead.
        super(false);
        this.spaceManager = spaceManager;
        this.listener = listener;
        this.showOrgArrow = showOrgArrow;

    }

    /**
     * Returns zero for every item, unlike LeagueItemDelegate, which reports each item's share
     * number.
     */
    @Override
    public int getCount(AbsSpaceItemView view) {
        return 0;
    }

    @Override
    public void convert(ViewHolder holder, AbsSpaceItemView view, int position) {
        super.convert(holder, view, position);

        // A space gets the space label and shows the type marker only when it is the main
        // enterprise. A league gets the league label and never shows the marker.
        if (view instanceof SpaceBean) {
            holder.setText(AppResources.id.eco_item_title, AppResources.string.eco_space_text);
            holder.setVisible(AppResources.id.eco_item_space_type,((SpaceBean) view).isMainEnterprise());
        } else {
            holder.setText(AppResources.id.eco_item_title, AppResources.string.eco_league_text);
            holder.setVisible(AppResources.id.eco_item_space_type,false);
        }
        holder.setVisible(AppResources.id.eco_item_space_org_arrow,showOrgArrow);
        holder.setVisible(AppResources.id.eco_item_title,view.isShowTitle());
    }

    /**
     * Accepts any non-null item, so this delegate takes every row it is offered.
     */
    @Override
    public boolean isForViewType(Object spaceBean, int position) {
        return spaceBean != null;
    }

    @Override
    public String getName(AbsSpaceItemView spaceBean) {
        return spaceBean.getName();
    }

    @Override
    public void onCheckClick(int position, AbsSpaceItemView item, boolean checked) {
        listener.onItemClick(position, item, checked);
    }

    /**
     * The data source is updated before the listener runs, so a listener that reads isChecked sees
     * the new state. Items must be either a SpaceBean or a LeagueBean, because anything else is
     * cast to LeagueBean and throws ClassCastException.
     */
    @Override
    public void onCheckChanged(int position, AbsSpaceItemView item, boolean checked) {
        if (checked) {
            if (item instanceof SpaceBean) {
                spaceManager.addSpace((SpaceBean) item, Boolean.TRUE);
            } else {
                spaceManager.addLeague((LeagueBean) item, Boolean.TRUE);
            }
        } else {
            if (item instanceof SpaceBean) {
                spaceManager.removeSpace(item.getId());
            } else {
                spaceManager.removeLeague(item.getId());
            }
        }
        listener.onCheckChanged(position, item, checked);
    }

    /**
     * Check state is read by item id from the same source that onCheckChanged writes to, so a row
     * shows any selection made through that source.
     */
    @Override
    public boolean isChecked(AbsSpaceItemView spaceBean) {
        if (spaceBean instanceof SpaceBean) {
            return spaceManager.isSpaceSelected(spaceBean.getId());
        } else {
            return spaceManager.isLeagueSelected(spaceBean.getId());
        }
    }
}
