package com.galvonex.common.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Handlers for the main thread and for named background threads.
 */
public final class MainThread {

    private static volatile Handler sMainHandler;

    private MainThread() {
    }

    public static Handler getMainHandler() {
        if (sMainHandler == null) {
            synchronized (MainThread.class) {
                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sMainHandler;
    }

    /** A handler on a new background thread of that name. */
    public static Handler getThreadHandler(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new Handler(thread.getLooper());
    }
}
