/*
 * List adapter for the org and user page. It registers title, user and org delegates that share
 * one selection mode, lets rows be appended and re-sorted, and tells the divider decoration where
 * to skip lines.
 */
package com.galvonex.ecosystem.ui.user;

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

class UserSpaceAdapter extends MultiItemTypeAdapter<AbsSpaceItemView> {

    UserSpaceAdapter(Context context, List<AbsSpaceItemView> datas, SpaceDataSource ecoOrgSource, OrgItemSource orgSource, boolean isMultiSelected, TagSelectDelegate.OnCheckChangedListener<EcoOrgInfo> orgListener) {
        // Only the org delegate receives a check listener; user rows are created without a
        // callback into the fragment.
        super(context, datas);
        //头部
        addItemViewDelegate(new SpaceTitleDelegate());
        //成员
        addItemViewDelegate(new UserSelectDelegate(isMultiSelected, orgSource));
        //组织
        addItemViewDelegate(new OrgSelectDelegate(isMultiSelected, ecoOrgSource, orgListener));
    }

    /**
     * Appends the rows, then sorts the entire getDatas() list in place, so every element must be
     * mutually comparable. Collections.sort is stable, so rows that compare equal keep their
     * order. A full refresh follows because rows can move anywhere.
     */
    public synchronized void appendUsers(List<AbsSpaceItemView> showList) {
        getDatas().addAll(showList);
        Collections.sort(getDatas());
        notifyDataSetChanged();
    }

    /**
     * Same rules as the space adapter. For [title, org1, title, user1, user2], only user1 shows a
     * divider: org1 is followed by a title and user2 is the last row.
     */
    public boolean shouldHideDivider(int position) {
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
