package com.melvenix.android.util;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's Otto bus, whose subscribers mark their methods with Otto's @Subscribe. Events may be
 * posted from any thread and reach the subscribers on the posting thread. BusUtils and BusHelper
 * are this bus under the names their callers use; EventBus hands its static calls to it too.
 */
public class BusProvider {

    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    public static Bus getInstance() {
        return BUS;
    }

    public static Bus getDefault() {
        return BUS;
    }

    public static void post(Object event) {
        BUS.post(event);
    }

    public static void register(Object subscriber) {
        BUS.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        BUS.unregister(subscriber);
    }
}
