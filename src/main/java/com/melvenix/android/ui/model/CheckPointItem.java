package com.melvenix.android.ui.model;

import com.galvonex.checkin.domain.SignPointInfo;

/**
 * A row of a sign group's check points; SignPointItemHolder shows it.
 */
public class CheckPointItem implements ListItem {
    public static final int TYPE = 6;

    private final SignPointInfo signPointInfo;

    public CheckPointItem(SignPointInfo signPointInfo) {
        this.signPointInfo = signPointInfo;
    }

    public SignPointInfo getSignPointInfo() {
        return signPointInfo;
    }

    @Override
    public int getItemType() {
        return TYPE;
    }
}
