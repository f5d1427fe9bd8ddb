package com.melvenix.android.util;

import com.squareup.otto.Bus;

/**
 * The app's two buses in one place: the static calls and getInstance go to the Otto bus
 * (BusProvider), whose subscribers use Otto's @Subscribe; getDefault is greenrobot's bus, whose
 * subscribers use greenrobot's @Subscribe.
 */
public class EventBus {

    public static org.greenrobot.eventbus.EventBus getDefault() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }

    public static Bus getInstance() {
        return BusProvider.getInstance();
    }

    public static void post(Object event) {
        BusProvider.post(event);
    }

    public static void register(Object subscriber) {
        BusProvider.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        BusProvider.unregister(subscriber);
    }
}
