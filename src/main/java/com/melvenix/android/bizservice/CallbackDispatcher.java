/*
 * Keeps a list of listener objects and delivers typed events to each of them, leaving it to
 * subclasses to decide how an event becomes a listener call (notifyListener) and how main-thread
 * messages are handled (handleUiMessage). The register, unregister and dispatch methods all lock
 * the dispatcher instance, first strip null entries, and then compare listeners by identity rather
 * than equals. The dispatch method walks the list from its end, so a listener that removes itself
 * during its callback does not shift entries that have not yet been visited.
 */
package com.melvenix.android.bizservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 回调分发基类
 *
 */
public abstract class CallbackDispatcher<Client, Type> {

    /**
     * Each single call on this list takes the list's own lock, while full scans rely on the
     * dispatcher's lock held by the synchronized methods.
     */
    protected List<Client> listeners = Collections.synchronizedList(new LinkedList<Client>());
    /**
     * Bound to the main looper, so every message sent here reaches handleUiMessage on the main
     * thread.
     */
    protected Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            handleUiMessage(msg);
        }
    };

    public synchronized void register(final Client listener) {
        if (listener == null) {
            return;
        }
        removeNullListeners(listeners);
        // Identity comparison makes a second register of the same object a no-op, while two
        // distinct but equal objects are both kept.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i) == listener) {
                return;
            }
        }
        listeners.add(listener);
    }

    public synchronized void unregister(final Client listener) {

        removeNullListeners(listeners);
        // Only the last identical entry is removed; a null argument matches nothing because nulls
        // were just stripped.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i) == listener) {
                listeners.remove(i);
                break;
            }
        }
    }

    protected synchronized void dispatch(final Type uiType, final Object... data) {

        removeNullListeners(listeners);
        // An identity set ensures that each object is notified at most once per dispatch, even if
        // the list held it twice.
        final Set<Client> notified = Collections.newSetFromMap(new IdentityHashMap<Client, Boolean>());
        for (int i = listeners.size() - 1; i >= 0; i--) {
            // Size is re-read on each step because a callback may unregister listeners: with 3
            // entries, if the callback at i=2 removes two of them, the size becomes 1, i=1 is
            // skipped and i=0 is still notified.
            final int size = listeners.size();
            if (size == 0) {
                break;
            }
            // 回调中可能注销了监听，跳过已越界的下标
            if (i > size - 1) {
                continue;
            }
            final Client client = listeners.get(i);
            if (!notified.add(client)) {
                continue;
            }
            notifyListener(client, uiType, data);
        }
    }

    /**
     * Walking backwards means removing index i never shifts the entries still to be checked.
     */
    private void removeNullListeners(List<Client> listeners) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i) == null) {
                listeners.remove(i);
            }
        }
    }

    /**
     * Called once per distinct listener with dispatch's arguments, while the dispatcher's lock is
     * held.
     */
    protected abstract void notifyListener(Client client, Type uiType, Object... data);

    protected abstract void handleUiMessage(android.os.Message msg);


    /**
     * 标识 接受分发回调的接口, 在这个interface下定义各种需要分发的回调接口.
     *
     */
    public interface ServiceListener {

    }


}
