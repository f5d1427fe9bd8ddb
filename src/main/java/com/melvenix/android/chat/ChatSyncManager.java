package com.melvenix.android.chat;

import android.content.Context;

import com.melvenix.android.service.sync.SyncListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered listeners when a chat sync (groups, messages, contacts) starts and ends.
 * The application registers its listener at start; the home screen releases them when it is
 * destroyed.
 */
public class ChatSyncManager {

    private static final ChatSyncManager INSTANCE = new ChatSyncManager();

    private final List<SyncListener> listeners = new CopyOnWriteArrayList<>();

    public static ChatSyncManager getInstance() {
        return INSTANCE;
    }

    public static ChatSyncManager getInstance(Context context) {
        return INSTANCE;
    }

    public void register(SyncListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void notifySyncStart(String what) {
        for (SyncListener listener : listeners) {
            listener.onSyncStart(what);
        }
    }

    public void notifySyncEnd(String what, boolean success) {
        for (SyncListener listener : listeners) {
            listener.onSyncEnd(what, success);
        }
    }

    public void releaseResources() {
        listeners.clear();
    }
}
