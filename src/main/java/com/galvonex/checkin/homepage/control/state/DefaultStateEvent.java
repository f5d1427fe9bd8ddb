package com.galvonex.checkin.homepage.control.state;

/**
 * No sign possible yet (locating, or no config).
 */
public class DefaultStateEvent extends StateEvent {
    public DefaultStateEvent(String title) {
        super(title);
    }
}
