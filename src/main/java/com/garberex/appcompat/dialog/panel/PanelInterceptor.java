package com.garberex.appcompat.dialog.panel;

/**
 * Interface for checking whether the panel is dismissing.
 */
public interface PanelInterceptor {

    /**
     * Check if the panel is currently dismissing.
     * @return true if dismissing, false otherwise
     */
    boolean isDismissing();
}
