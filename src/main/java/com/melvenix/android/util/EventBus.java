package com.melvenix.android.util;

import com.squareup.otto.Bus;

/**
 * The app's two buses in one place: the static calls and getInstance go to the Otto bus
 * (BusProvider), whose subscribers use Otto's @Subscribe; getDefault serves subscribers of
 * either kind: each joins the bus its @Subscribe methods are written for, and a post reaches both.
 */
public class EventBus {

    private static final Default DEFAULT = new Default();

    public static Default getDefault() {
        return DEFAULT;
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

    /** getDefault's bus: greenrobot's for greenrobot @Subscribe methods, Otto's for Otto's. */
    public static final class Default {

        public void register(Object subscriber) {
            if (hasGreenrobotSubscriber(subscriber.getClass())) {
                org.greenrobot.eventbus.EventBus.getDefault().register(subscriber);
            }
            BusProvider.register(subscriber);
        }

        public void unregister(Object subscriber) {
            if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(subscriber)) {
                org.greenrobot.eventbus.EventBus.getDefault().unregister(subscriber);
            }
            BusProvider.unregister(subscriber);
        }

        public void post(Object event) {
            org.greenrobot.eventbus.EventBus.getDefault().post(event);
            BusProvider.post(event);
        }

        private static boolean hasGreenrobotSubscriber(Class<?> type) {
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (java.lang.reflect.Method m : c.getDeclaredMethods()) {
                    if (m.isAnnotationPresent(org.greenrobot.eventbus.Subscribe.class)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
