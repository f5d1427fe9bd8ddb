/*
 * Adapts RoleGroupsBean rows to TagSelectDelegate, with the group's name as the label and its
 * partner count as the number. A row is accepted only when it is a RoleGroupsBean.
 */
package com.galvonex.ecosystem.ui.second.space;

import com.galvonex.ecosystem.manager.SpaceDataSource;
import com.galvonex.ecosystem.data.RoleGroupsBean;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.common.TagSelectDelegate;

public class RoleGroupItemDelegate extends TagSelectDelegate {
    public RoleGroupItemDelegate(boolean isMultiSelected, SpaceDataSource dataSource, OnCheckChangedListener<RoleGroupsBean> listener) {
        super(isMultiSelected, dataSource, listener);
    }

    @Override
    public String getName(AbsSpaceItemView item) {
        // The cast relies on isForViewType() sending only RoleGroupsBean rows to this delegate.
        return roleGroupTitle((RoleGroupsBean) item);
    }

    /**
     * The number shown for a role group is its partner count, not a user count as in the partner
     * rows.
     */
    @Override
    public int getCount(AbsSpaceItemView item) {
        return roleGroupPartnerCount((RoleGroupsBean) item);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return isRoleGroupItem((AbsSpaceItemView) item, position);
    }

    public String roleGroupTitle(RoleGroupsBean item) {
        return item.getName();
    }

    public int roleGroupPartnerCount(RoleGroupsBean item) {
        return item.getPartnerCount();
    }

    /**
     * The position argument is unused; a row matches by type alone, so a subclass of
     * RoleGroupsBean matches too.
     */
    public boolean isRoleGroupItem(AbsSpaceItemView item, int position) {
        return item instanceof RoleGroupsBean;
    }

}
