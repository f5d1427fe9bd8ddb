package com.melvenix.android.util;

/**
 * The app's Otto bus under the name its callers use; see BusProvider.
 */
public class BusHelper extends BusProvider {

    /**
     * Otto keeps no sticky events: the event reaches the subscribers registered now. Later
     * subscribers read the state that the event announces from where it is stored.
     */
    public static void postSticky(Object event) {
        post(event);
    }
}
