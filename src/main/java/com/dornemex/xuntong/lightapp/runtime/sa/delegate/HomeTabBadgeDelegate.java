package com.dornemex.xuntong.lightapp.runtime.sa.delegate;

/**
 * A page shown as a home tab: the badge number on its tab's icon.
 */
public interface HomeTabBadgeDelegate {
    void setBadgeNumber(int number);
}
