package com.galvonex.checkin.homepage.control.state;

/**
 * Outside every check point: an outdoor sign.
 */
public class OuterStateEvent extends StateEvent {
    public OuterStateEvent(String title) {
        super(title);
    }
}
