package com.galvonex.ui.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the home screens that are alive: each registers itself when created and leaves when
 * destroyed.
 */
public final class HomeObserverRegistry {
    public interface Listener {
    }

    private static final List<Listener> LISTENERS = new CopyOnWriteArrayList<>();

    private HomeObserverRegistry() {
    }

    public static void register(Listener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void unregister(Listener listener) {
        LISTENERS.remove(listener);
    }
}
