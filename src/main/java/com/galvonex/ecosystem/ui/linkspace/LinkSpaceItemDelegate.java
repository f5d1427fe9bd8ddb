/*
 * Binds space and league rows in a link-space picker, reading and writing their checked state
 * through a shared EcoDataSource. A SpaceBean counts as a space and any other item as a league,
 * both in isChecked and in onCheckChanged, which sends spaces and leagues to separate select and
 * unselect calls. Base binding runs first, then this class adjusts the title text, type badge,
 * arrow and row click.
 */
package com.galvonex.ecosystem.ui.linkspace;

import android.view.View;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.ecosystem.data.LeagueBean;
import com.galvonex.ecosystem.data.SpaceBean;
import com.galvonex.ecosystem.manager.EcoDataSource;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.common.BaseSpaceSelectDelegate;
import com.galvonex.shared.res.AppResources;

public class LinkSpaceItemDelegate extends BaseSpaceSelectDelegate<AbsSpaceItemView> {

    private EcoDataSource spaceSelector;

    LinkSpaceItemDelegate(EcoDataSource spaceSelector) {
        super(false);
        this.spaceSelector = spaceSelector;
    }

    @Override
    public void convert(final ViewHolder holder, AbsSpaceItemView item, int position) {
        // Runs before the settings below, so they are the last values applied to this row's title,
        // type badge and arrow.
        super.convert(holder, item, position);
        if (item instanceof SpaceBean) {
            holder.setTextResource(AppResources.id.eco_item_title, AppResources.string.eco_space_text);
            // The type badge appears only for a space whose isMainEnterprise is true; league rows
            // always hide it.
            holder.setVisible(AppResources.id.eco_item_space_type, ((SpaceBean)item).isMainEnterprise());
        } else {
            holder.setTextResource(AppResources.id.eco_item_title, AppResources.string.eco_league_text);
            holder.setVisible(AppResources.id.eco_item_space_type, false);
        }
        holder.setVisible(AppResources.id.eco_item_space_org_arrow, false);
        holder.setVisible(AppResources.id.eco_item_title, item.isShowTitle());
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the row is forwarded as a click on the check view, so the row
                // and the check respond the same way.
                holder.getView(AppResources.id.eco_item_space_org_check).performClick();
            }
        });
    }

    @Override
    public boolean isForViewType(AbsSpaceItemView item, int position) {
        return isValidItem(item, position);
    }

    @Override
    public String getName(AbsSpaceItemView item) {
        return item.getName();
    }

    @Override
    public int getCount(AbsSpaceItemView item) {
        return 0;
    }

    @Override
    public boolean isChecked(AbsSpaceItemView item) {
        if (item instanceof SpaceBean) {
            return spaceSelector.isSpaceSelected(item.getId());
        } else {
            return spaceSelector.isLeagueSelected(item.getId());
        }
    }

    @Override
    public void onCheckClick(int position, AbsSpaceItemView item, boolean checked) {

    }

    @Override
    public void onCheckChanged(int position, AbsSpaceItemView item, boolean checked) {
        // Precondition: an item that is not a SpaceBean must be a LeagueBean, or the cast below
        // fails. Selecting passes the whole bean, while unselecting needs only its id.
        if (checked) {
            if (item instanceof SpaceBean) {
                spaceSelector.selectSpace((SpaceBean) item, Boolean.TRUE);
            } else {
                spaceSelector.selectLeague((LeagueBean) item, Boolean.TRUE);
            }
        } else {
            if (item instanceof SpaceBean) {
                spaceSelector.unselectSpace(item.getId());
            } else {
                spaceSelector.unselectLeague(item.getId());
            }
        }
    }

    /**
     * Accepts any non-null item, so this delegate claims every row it is offered.
     */
    public boolean isValidItem(AbsSpaceItemView item, int position) {
        return item != null;
    }
}
