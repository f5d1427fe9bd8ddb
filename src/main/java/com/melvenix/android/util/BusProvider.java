package com.melvenix.android.util;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * The app's Otto bus, whose subscribers mark their methods with Otto's @Subscribe. Events may be
 * posted from any thread and reach the subscribers on the main thread, as the screens that
 * subscribe touch their views. BusUtils and BusHelper
 * are this bus under the names their callers use; EventBus hands its static calls to it too.
 * Callers register the same object more than once (an activity in onCreate and again in its base
 * class's onResume) and unregister objects that never registered, so both calls are idempotent.
 */
public class BusProvider {

    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);
    private static final Set<Object> REGISTERED =
            Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

    public static Bus getInstance() {
        return BUS;
    }

    public static Bus getDefault() {
        return BUS;
    }

    public static void post(Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BUS.post(event);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> BUS.post(event));
        }
    }

    public static void register(Object subscriber) {
        if (REGISTERED.add(subscriber)) {
            BUS.register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (REGISTERED.remove(subscriber)) {
            BUS.unregister(subscriber);
        }
    }
}
