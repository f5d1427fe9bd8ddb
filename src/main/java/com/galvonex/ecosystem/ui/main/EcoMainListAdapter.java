/*
 * Keeps spaces and leagues in one list, drawn by a single SpaceItemAdapter delegate. addData
 * merges each loaded batch and re-sorts the whole list by AbsSpaceItemView's natural order, so the
 * final order does not depend on which load finishes first.
 */
package com.galvonex.ecosystem.ui.main;

import android.content.Context;

import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.ecosystem.manager.EcoDataSource;
import com.galvonex.ecosystem.data.SpaceBean;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.common.ItemListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EcoMainListAdapter extends MultiItemTypeAdapter<AbsSpaceItemView> {
    private int spaceCount;

    public EcoMainListAdapter(Context context, EcoDataSource source, ItemListener<AbsSpaceItemView> listener, boolean showTitle) {
        super(context, new ArrayList<AbsSpaceItemView>());
        addItemViewDelegate(new SpaceItemAdapter(source, listener, showTitle));
    }

    public void addData(List<AbsSpaceItemView> data) {
        // The batch must be non-empty, since get(0) decides its kind. spaceCount holds the size of
        // the latest space batch.
        if (data.get(0) instanceof SpaceBean) {
            spaceCount = data.size();
        }
        getDatas().addAll(data);
        Collections.sort(getDatas());
        notifyDataSetChanged();
    }
}
