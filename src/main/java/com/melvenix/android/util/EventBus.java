package com.melvenix.android.util;

/**
 * The app's event bus: greenrobot's default bus, posted to and subscribed through static calls.
 * EventBusUtils, EventBusHelper, EventBusUtil, EventBusWrapper, BusProvider, BusUtils, BusHelper,
 * EventPoster and EventDispatcher are the same bus under the names their callers use.
 */
public class EventBus {

    public static org.greenrobot.eventbus.EventBus getDefault() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }

    public static org.greenrobot.eventbus.EventBus getInstance() {
        return getDefault();
    }

    public static void post(Object event) {
        getDefault().post(event);
    }

    public static void register(Object subscriber) {
        getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        getDefault().unregister(subscriber);
    }
}
