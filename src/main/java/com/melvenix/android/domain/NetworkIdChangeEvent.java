package com.melvenix.android.domain;

/**
 * Posted when the default company changes; tells the company page whether to offer the
 * relation button in its menu.
 */
public class NetworkIdChangeEvent {

    public boolean isShowRelationBtn;

    public NetworkIdChangeEvent(boolean isShowRelationBtn) {
        this.isShowRelationBtn = isShowRelationBtn;
    }
}
