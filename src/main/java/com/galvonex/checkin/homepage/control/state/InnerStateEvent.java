package com.galvonex.checkin.homepage.control.state;

/**
 * On a Wi-Fi network of a check point: an inner sign.
 */
public class InnerStateEvent extends StateEvent {
    public InnerStateEvent(String title) {
        super(title);
    }
}
