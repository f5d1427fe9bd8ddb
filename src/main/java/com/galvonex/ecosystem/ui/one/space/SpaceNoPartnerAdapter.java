/*
 * Delegate for the single "no partner" row of a space. It works like RoleGroupAdapter, but its
 * state is a per-space no-partner tag in EcoTagStore rather than a tag collection. The overrides
 * cast each row to SpaceNoPartnerData. isSelected reads the tag's selected flag, and onItemChecked
 * changes it with select or remove before notifying the listener. The label comes from a string
 * resource, not from the row data.
 */
package com.galvonex.ecosystem.ui.one.space;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.shared.res.AppResources;
import com.galvonex.ecosystem.manager.EcoTagStore;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.common.BaseSpaceSelectDelegate;
import com.galvonex.ecosystem.ui.common.ItemListener;

public class SpaceNoPartnerAdapter extends BaseSpaceSelectDelegate {

    private EcoTagStore manager;
    private ItemListener<SpaceNoPartnerData> listener;

    @Override
    public String getName(AbsSpaceItemView view) {
        return getTitle(((SpaceNoPartnerData) view));
    }

    @Override
    public void onCheckClick(int position, AbsSpaceItemView view, boolean checked) {
        notifySelect(position, ((SpaceNoPartnerData) view), checked);
    }

    @Override
    public int getCount(AbsSpaceItemView view) {
        return getDataCount(((SpaceNoPartnerData) view));
    }

    @Override
    public void onCheckChanged(int position, AbsSpaceItemView view, boolean checked) {
        onItemChecked(position, ((SpaceNoPartnerData) view), checked);
    }

    @Override
    public boolean isChecked(AbsSpaceItemView view) {
        return isSelected(((SpaceNoPartnerData) view));
    }

    @Override
    public boolean isForViewType(Object body, int position) {
        return isSpaceNoPartner(((AbsSpaceItemView) body), position);
    }

    SpaceNoPartnerAdapter(boolean isParentSelected, EcoTagStore manager, ItemListener<SpaceNoPartnerData> listener) {
        super(isParentSelected);
        this.manager = manager;
        this.listener = listener;
    }

    /**
     * Ignores its argument, so every no-partner row shows the same resource string.
     */
    public String getTitle(SpaceNoPartnerData data) {
        return ResourceUtils.getStringById(AppResources.string.eco_no_partner);
    }

    public int getDataCount(SpaceNoPartnerData data) {
        return data.getCount();
    }

    /**
     * Looks up the tag by space id on each call, so the checkbox shows whatever the store holds
     * for that space when the row is bound.
     */
    public boolean isSelected(SpaceNoPartnerData data) {
        return manager.getNoPartnerTag(data.getSpaceId()).isSelected();
    }

    public void notifySelect(int position, SpaceNoPartnerData data, boolean selected) {
        listener.onItemClick(position, data, selected);
    }

    /**
     * Changes the tag before notifying the listener, in the same order as the role-group delegate,
     * so listeners see the updated state.
     */
    public void onItemChecked(int position, SpaceNoPartnerData data, boolean checked) {
        if (checked) {
            manager.getNoPartnerTag(data.getSpaceId()).select();
        } else {
            manager.getNoPartnerTag(data.getSpaceId()).remove();
        }
        listener.onCheckChanged(position, data, checked);
    }

    /**
     * The type check alone decides routing; the position is not used.
     */
    public boolean isSpaceNoPartner(AbsSpaceItemView data, int position) {
        return data instanceof SpaceNoPartnerData;
    }
}
