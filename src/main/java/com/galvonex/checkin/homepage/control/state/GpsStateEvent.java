package com.galvonex.checkin.homepage.control.state;

/**
 * Inside a check point's radius: a location sign.
 */
public class GpsStateEvent extends StateEvent {
    public GpsStateEvent(String title) {
        super(title);
    }
}
