package com.melvenix.android.ui.homemain.menu.state;

import com.melvenix.android.ui.homemain.menu.event.VersionUpdateEvent;

/**
 * The result of an update check as the update checkers post it: whether the new-version mark
 * shows. Being a VersionUpdateEvent, it also reaches the subscribers of that event.
 */
public class MenuVisibilityState extends VersionUpdateEvent {

    private boolean visible = true;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
