/*
 * Concrete user-row delegate that claims every EcoUser item and leaves binding and selection to
 * BaseUserSelectDelegate.
 */
package com.galvonex.ecosystem.ui.common;

import com.galvonex.ecosystem.data.EcoUser;
import com.galvonex.ecosystem.manager.OrgItemSource;

public class UserSelectDelegate extends BaseUserSelectDelegate<AbsSpaceItemView> {


    public UserSelectDelegate(boolean disabled, OrgItemSource selector) {
        super(disabled, selector);
    }

    @Override
    public boolean isForViewType(AbsSpaceItemView item, int position) {
        return isUserItem(item, position);
    }

    /**
     * Matches on type only; the position argument is ignored.
     */
    public boolean isUserItem(AbsSpaceItemView item, int position) {
        return item instanceof EcoUser;
    }
}
