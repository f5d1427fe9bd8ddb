package com.melvenix.android.util;

import org.greenrobot.eventbus.EventBus;

/**
 * greenrobot's default bus, whose subscribers mark their methods with greenrobot's @Subscribe.
 * EventBusUtil, EventBusUtils, EventBusWrapper, EventPoster and EventDispatcher are this bus under
 * the names their callers use. Its register, unregister and post serve subscribers of either
 * bus, as EventBus.getDefault does.
 */
public class EventBusHelper {

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }

    public static void post(Object event) {
        com.melvenix.android.util.EventBus.getDefault().post(event);
    }

    public static void register(Object subscriber) {
        com.melvenix.android.util.EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        com.melvenix.android.util.EventBus.getDefault().unregister(subscriber);
    }
}
