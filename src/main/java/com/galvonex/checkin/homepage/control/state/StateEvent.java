package com.galvonex.checkin.homepage.control.state;

/**
 * The sign button's state on the check-in home page, with the title that the button shows; each
 * subclass is one state.
 */
public abstract class StateEvent {
    private final String title;

    protected StateEvent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
