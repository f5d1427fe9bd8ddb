/*
 * Adapts PartnerBean rows to the shared TagSelectDelegate. The overrides cast each row to
 * PartnerBean and read its partner name and user count, and isForViewType claims a row only when
 * it is a PartnerBean.
 */
package com.galvonex.ecosystem.ui.second.space;

import com.galvonex.ecosystem.manager.SpaceDataSource;
import com.galvonex.ecosystem.data.PartnerBean;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.common.TagSelectDelegate;

public class PartnerItemDelegate extends TagSelectDelegate {
    public PartnerItemDelegate(boolean isMultiSelected, SpaceDataSource dataSource, OnCheckChangedListener<PartnerBean> listener) {
        super(isMultiSelected, dataSource, listener);
    }

    @Override
    public String getName(AbsSpaceItemView item) {
        // The casts are safe only because isForViewType() admits nothing but PartnerBean instances to
        // this delegate.
        return partnerTitle((PartnerBean) item);
    }

    /**
     * Reports the partner's user count, under the same PartnerBean cast rule as getName.
     */
    @Override
    public int getCount(AbsSpaceItemView item) {
        return partnerUserCount((PartnerBean) item);
    }

    /**
     * Position is ignored, so the decision rests only on the row's runtime type. The item must be
     * an AbsSpaceItemView, which every row of this adapter's list is.
     */
    @Override
    public boolean isForViewType(Object item, int position) {
        return isPartnerItem((AbsSpaceItemView) item, position);
    }

    public String partnerTitle(PartnerBean item) {
        return item.getPartnerName();
    }

    public int partnerUserCount(PartnerBean item) {
        return item.getUserCount();
    }

    public boolean isPartnerItem(AbsSpaceItemView item, int position) {
        return item instanceof PartnerBean;
    }
}
