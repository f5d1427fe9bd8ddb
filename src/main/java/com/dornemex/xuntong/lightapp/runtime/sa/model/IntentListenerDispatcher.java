/*
 * Passes a received broadcast Intent to the registered BroadcastReceiverListener objects, newest
 * first. Listeners are unique by identity, and nulls are purged before add, remove and dispatch.
 * Every public method is synchronized, so an add or remove from another thread waits until a
 * dispatch in progress has finished.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.model;

import android.content.Context;
import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.sa.listener.BroadcastReceiverListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class IntentListenerDispatcher {
    private List<BroadcastReceiverListener> listeners;
    {
        listeners = Collections.synchronizedList(new LinkedList<>());
    }

    public synchronized void addListener(BroadcastReceiverListener listener) {
        if (listener == null)
            return;
        removeNullListeners(listeners);
        boolean exist = false;
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i) == listener) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(BroadcastReceiverListener listener) {
        removeNullListeners(listeners);
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i) == listener) {
                listeners.remove(i);
                break;
            }
        }
    }

    public synchronized void dispatch(Context context, Intent intent) {
        removeNullListeners(listeners);
        // Listeners stay registered after dispatch. The size check skips indexes past the end when
        // a listener removes others from inside onReceive: with three listeners, if index 2
        // removes itself and index 1, index 1 is skipped and index 0 still receives the intent.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            int size = listeners.size();
            if (size == 0) {
                break;
            } else if (i > --size) {
                continue;
            }
            BroadcastReceiverListener item = listeners.get(i);
            item.onReceive(context, intent);
        }
    }

    private void removeNullListeners(List<BroadcastReceiverListener> listeners) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            BroadcastReceiverListener listener = listeners.get(i);
            if (listener == null)
                listeners.remove(i);
        }
    }

    public synchronized void clearListeners () {
        listeners.clear();
    }
}
