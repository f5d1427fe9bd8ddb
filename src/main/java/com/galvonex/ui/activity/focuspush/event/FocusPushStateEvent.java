package com.galvonex.ui.activity.focuspush.event;

/**
 * Posted when focus push was switched on or off.
 */
public class FocusPushStateEvent {

    public boolean isOpen;

    public FocusPushStateEvent(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
