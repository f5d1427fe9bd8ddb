package com.galvonex.checkin.homepage.control.state;

/**
 * Inside a check point reached by an aid position or Wi-Fi: a sign at that point.
 */
public class WifiGpsStateEvent extends StateEvent {
    private final SignTargetInfo target;

    public WifiGpsStateEvent(String title, SignTargetInfo target) {
        super(title);
        this.target = target;
    }

    public SignTargetInfo getTarget() {
        return target;
    }
}
