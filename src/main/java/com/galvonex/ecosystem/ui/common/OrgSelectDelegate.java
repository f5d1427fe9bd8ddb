/*
 * Adapter delegate that claims EcoOrgInfo rows and supplies their display name and count to the
 * TagSelectDelegate base, which holds the selection wiring.
 */
package com.galvonex.ecosystem.ui.common;

import com.galvonex.ecosystem.data.EcoOrgInfo;
import com.galvonex.ecosystem.manager.SpaceDataSource;

/**
 * 生态圈商务圈公用选择item delegate
 *
 */
public class OrgSelectDelegate extends TagSelectDelegate<AbsSpaceItemView> {

    public OrgSelectDelegate(boolean disabled, SpaceDataSource tagManager, OnCheckChangedListener listener) {
        super(disabled, tagManager, listener);
    }

    @Override
    public String getName(AbsSpaceItemView item) {
        return getOrgName((EcoOrgInfo) item);
    }

    @Override
    public boolean isForViewType(AbsSpaceItemView item, int position) {
        return isOrgItem(item, position);
    }

    @Override
    public int getCount(AbsSpaceItemView item) {
        return getOrgCount((EcoOrgInfo) item);
    }


    public String getOrgName(EcoOrgInfo org) {
        return org.getName();
    }

    /**
     * Matches on type alone and ignores the position; subclasses can override this, getOrgName or
     * getOrgCount to change matching, label or count.
     */
    public boolean isOrgItem(AbsSpaceItemView item, int position) {
        return item instanceof EcoOrgInfo;
    }

    /**
     * Reports zero unless a subclass overrides it.
     */
    public int getOrgCount(EcoOrgInfo org){
        return 0;
    }
}
