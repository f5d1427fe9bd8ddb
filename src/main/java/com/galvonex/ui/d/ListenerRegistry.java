/*
 * Keeps a static, process-wide list of Callback2 objects; adding skips one already present by
 * equals, and removing deletes it only if present.
 */
package com.galvonex.ui.d;

import java.util.LinkedList;
import java.util.List;

public class ListenerRegistry {
    private static List<Callback2> listeners = new LinkedList<>();

    public interface Callback2 {

    }

    public static void addListener(Callback2 listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(Callback2 listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
}
