/*
 * Delegate that draws and toggles role-group rows in a space list. Each overridden hook from
 * BaseSpaceSelectDelegate casts the row to RoleGroupsBean and passes it to a typed helper.
 * Selection state lives in the shared EcoTagStore, in the role-group tag collection for the row's
 * space id, so isSelected reads the same collection that onItemChecked writes. Row taps go to the
 * listener's onItemClick. Check changes update the store first and then call the listener's
 * onCheckChanged.
 */
package com.galvonex.ecosystem.ui.one.space;

import com.galvonex.ecosystem.manager.EcoTagStore;
import com.galvonex.ecosystem.data.RoleGroupsBean;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.common.BaseSpaceSelectDelegate;
import com.galvonex.ecosystem.ui.common.ItemListener;

public class RoleGroupAdapter extends BaseSpaceSelectDelegate {

    private EcoTagStore manager;
    private ItemListener<RoleGroupsBean> listener;

    @Override
    public String getName(AbsSpaceItemView view) {
        return getTitle(((RoleGroupsBean) view));
    }

    @Override
    public void onCheckClick(int position, AbsSpaceItemView view, boolean checked) {
        notifySelect(position, ((RoleGroupsBean) view), checked);
    }

    @Override
    public int getCount(AbsSpaceItemView view) {
        return getDataCount(((RoleGroupsBean) view));
    }

    @Override
    public void onCheckChanged(int position, AbsSpaceItemView view, boolean checked) {
        onItemChecked(position, ((RoleGroupsBean) view), checked);
    }

    @Override
    public boolean isChecked(AbsSpaceItemView view) {
        return isSelected(((RoleGroupsBean) view));
    }

    /**
     * Claims a row only when it is a RoleGroupsBean. The casts in the other overrides rely on this
     * check having routed only such rows here.
     */
    @Override
    public boolean isForViewType(Object body, int position) {
        return isRoleGroup(((AbsSpaceItemView) body), position);
    }

    /**
     * SpaceOneAdapter builds this delegate and passes it the same EcoTagStore it gives the
     * no-partner delegate, so both read and write one store.
     */
    RoleGroupAdapter(boolean isParentSelected, EcoTagStore manager, ItemListener<RoleGroupsBean> listener) {
        super(isParentSelected);
        this.manager = manager;
        this.listener = listener;
    }

    public String getTitle(RoleGroupsBean data) {
        return data.getName();
    }

    public int getDataCount(RoleGroupsBean data) {
        return data.getPartnerCount();
    }

    /**
     * Tests whether the row's tag is in its space's role-group collection. The match depends on
     * how the objects returned by getEcoTagData compare for equality.
     */
    public boolean isSelected(RoleGroupsBean data) {
        return manager.getRoleGroupTags(data.getSpaceId()).contains(data.getEcoTagData());
    }

    public void notifySelect(int position, RoleGroupsBean data, boolean selected) {
        listener.onItemClick(position, data, selected);
    }

    /**
     * The store changes before the listener is called, so a listener that calls isSelected already
     * sees the new state. Adding a tag that is already present, or removing one that is absent,
     * follows the collection's own rules.
     */
    public void onItemChecked(int position, RoleGroupsBean data, boolean selected) {
        if (selected) {
            manager.getRoleGroupTags(data.getSpaceId()).add(data.getEcoTagData());
        } else {
            manager.getRoleGroupTags(data.getSpaceId()).remove(data.getEcoTagData());
        }
        listener.onCheckChanged(position, data, selected);
    }

    public boolean isRoleGroup(AbsSpaceItemView data,int position) {
        return data instanceof RoleGroupsBean;
    }
}
