/*
 * Builds the list adapter for one space's second-level page from a title delegate plus partner and
 * role-group delegates, which share one single- or multi-select flag. Check changes from either
 * delegate go to the host's ItemClickListener with the row position dropped. shouldHideDivider
 * lets the fragment's divider decoration skip lines around title rows and at the end of the list.
 */
package com.galvonex.ecosystem.ui.second.space;

import android.content.Context;

import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.ecosystem.manager.SpaceDataSource;
import com.galvonex.ecosystem.data.PartnerBean;
import com.galvonex.ecosystem.data.RoleGroupsBean;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.common.SpaceTitleData;
import com.galvonex.ecosystem.ui.common.SpaceTitleDelegate;
import com.galvonex.ecosystem.ui.common.TagSelectDelegate;

import java.util.List;

class SpaceSecondAdapter extends MultiItemTypeAdapter<AbsSpaceItemView> {

    /**
     * @param isMultiSelected 单选/多选
     */
    SpaceSecondAdapter(Context context, List<AbsSpaceItemView> datas, final ItemClickListener listener, SpaceDataSource partnerDS, SpaceDataSource roleGroupsDS, boolean isMultiSelected) {
        // Each tag delegate gets its own data source: partnerDS for partner rows and roleGroupsDS
        // for role-group rows.
        super(context, datas);
        //头部
        addItemViewDelegate(new SpaceTitleDelegate());
        //伙伴
        addItemViewDelegate(new PartnerItemDelegate(isMultiSelected, partnerDS, new TagSelectDelegate.OnCheckChangedListener<PartnerBean>() {
            @Override
            public void onCheckChanged(int position, PartnerBean item, boolean isChecked) {
                notifyPartnerClicked(position, item, isChecked);
            }

            public void notifyPartnerClicked(int position, PartnerBean item, boolean isChecked) {
                listener.onPartnerClick(item, isChecked);
            }
        }));
        //角色分组
        addItemViewDelegate(new RoleGroupItemDelegate(isMultiSelected, roleGroupsDS, new TagSelectDelegate.OnCheckChangedListener<RoleGroupsBean>() {
            @Override
            public void onCheckChanged(int position, RoleGroupsBean item, boolean isChecked) {
                notifyRoleGroupClicked(position, item, isChecked);
            }

            public void notifyRoleGroupClicked(int position, RoleGroupsBean item, boolean isChecked) {
                listener.onRoleGroupClick(item, isChecked);
            }
        }));
    }

    /**
     * Returns true for an out-of-range position, a title row, the last row and any row followed by
     * a title. With rows [title, p1, p2, title, r1], only p1 shows a divider. The last-row check
     * has to run before get(position + 1), or that call would read past the end.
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

    /**
     * Implemented by the hosting fragment; isSelect carries the new checked state of the clicked
     * row.
     */
    public interface ItemClickListener {
        void onPartnerClick(PartnerBean bean, boolean isSelect);

        void onRoleGroupClick(RoleGroupsBean bean, boolean isSelect);
    }
}
