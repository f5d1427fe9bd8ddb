/*
 * Adapter for a league's enterprise rows. It passes the item list to MultiItemTypeAdapter and
 * registers a single LeagueItemDelegate, which claims only LeagueEnterpriseBean items and receives
 * the selectable flag, tag data source and listener.
 */
package com.galvonex.ecosystem.ui.one.league;

import android.content.Context;

import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.ecosystem.manager.SpaceDataSource;
import com.galvonex.ecosystem.data.LeagueEnterpriseBean;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.common.ItemListener;

import java.util.List;

class LeagueListAdapter extends MultiItemTypeAdapter<AbsSpaceItemView> {

    LeagueListAdapter(Context context, List<AbsSpaceItemView> datas, boolean canDoSelect, ItemListener<LeagueEnterpriseBean> listener, SpaceDataSource tagManager) {
        super(context, datas);

        addItemViewDelegate(new LeagueItemDelegate(canDoSelect, tagManager, listener));
    }
}
