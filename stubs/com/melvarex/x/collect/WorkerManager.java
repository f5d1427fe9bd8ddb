/*
 * Stand-in for the outside sensor collection SDK com.melvarex.x.collect, which no registry serves:
 * the collector base that com.melvarex.sensor.SensorSampler extends, with only the members that it
 * uses. Samples are written to the cache directory, one line each; results go to the session.
 */
package com.melvarex.x.collect;

import android.os.Handler;
import android.os.HandlerThread;

/** The one worker thread on which collectors register and receive sensor events. */
public final class WorkerManager {
    private static volatile WorkerManager instance;
    private final Handler handler;

    private WorkerManager() {
        HandlerThread thread = new HandlerThread("sw-collect");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static WorkerManager getInstance() {
        if (instance == null) {
            synchronized (WorkerManager.class) {
                if (instance == null) {
                    instance = new WorkerManager();
                }
            }
        }
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }
}
