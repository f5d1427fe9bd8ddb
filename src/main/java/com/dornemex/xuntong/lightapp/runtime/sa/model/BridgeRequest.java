/*
 * Keeps a registry of activity-result listeners and passes each result to them, newest first,
 * dropping any listener whose callback returns false. A separate set keeps strong references to
 * in-flight operations until they are released. The listener methods lock on this instance, and
 * the list itself is also a synchronized list.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.model;

import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class BridgeRequest {
    private List<ActivityResultListener> listeners;
    {
        listeners = Collections.synchronizedList(new LinkedList<>());
    }

    /** Operations whose answer is still to come: the models they wait on hold them only weakly. */
    private final Set<Object> pending = Collections.synchronizedSet(new HashSet<>());

    /**
     * The operation stays referenced until releasePending removes it, and adding the same object
     * twice keeps one entry.
     */
    public void keepPending(Object operation) {
        pending.add(operation);
    }

    public void releasePending(Object operation) {
        pending.remove(operation);
    }

    public synchronized void addListener(ActivityResultListener listener) {
        if (listener == null)
            return;
        removeNullListeners(listeners);
        boolean exist = false;
        // Compares by identity, so a listener instance is stored at most once even if equals would
        // match another.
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

    public synchronized void removeListener(ActivityResultListener listener) {
        removeNullListeners(listeners);
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i) == listener) {
                listeners.remove(i);
                break;
            }
        }
    }

    public synchronized void onActivityResult(int requestCode, int resultCode, Intent data) {
        removeNullListeners(listeners);
        // Callbacks may remove other listeners on this thread, because the lock is reentrant. For
        // example, with three listeners, if index 2 removes two others, index 1 is then past the
        // end and is skipped.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            int size = listeners.size();
            if (size == 0) {
                break;
            } else if (i > --size) {
                continue;
            }
            ActivityResultListener item = listeners.get(i);
            boolean rtn = item.onActivityResult(requestCode, resultCode, data);
            if (!rtn) {
                // A false return unregisters the listener after this delivery.
                removeListener(item);
            }
        }
    }

    private void removeNullListeners(List<ActivityResultListener> listeners) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            ActivityResultListener listener = listeners.get(i);
            if (listener == null)
                listeners.remove(i);
        }
    }

    public synchronized void clearListeners () {
        listeners.clear();
    }
}
