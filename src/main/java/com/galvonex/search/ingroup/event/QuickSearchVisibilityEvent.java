package com.galvonex.search.ingroup.event;

/**
 * Posted when the quick search row of the in-group search is to change its visibility.
 */
public class QuickSearchVisibilityEvent {
    public int visibility;

    public QuickSearchVisibilityEvent(int visibility) {
        this.visibility = visibility;
    }
}
