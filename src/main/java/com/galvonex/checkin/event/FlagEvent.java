/*
 * Carries one public boolean flag set at construction.
 */
package com.galvonex.checkin.event;

public class FlagEvent {
    public boolean enabled;

    public FlagEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
