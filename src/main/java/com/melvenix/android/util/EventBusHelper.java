package com.melvenix.android.util;

import org.greenrobot.eventbus.EventBus;

/**
 * greenrobot's default bus, whose subscribers mark their methods with greenrobot's @Subscribe.
 * EventBusUtil, EventBusUtils, EventBusWrapper, EventPoster and EventDispatcher are this bus under
 * the names their callers use.
 */
public class EventBusHelper {

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
