package com.galvonex.checkin.homepage.control.state;

/**
 * Sign by taking a photo.
 */
public class PhotoStateEvent extends StateEvent {
    public PhotoStateEvent(String title) {
        super(title);
    }
}
