/*
 * Counts activities that have started and not yet stopped. The step from 0 to 1 fires
 * onApplicationForeBackground and the step from 1 to 0 fires onApplicationBackground, each with
 * the activity that caused it. Callbacks are kept without duplicates; register, registerCallback
 * and addStateCallback all add one, and removeStateCallback removes one.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its callbacks when the app comes to the foreground (its first activity starts) and when
 * it goes to the background (its last started activity stops). The application attaches it once.
 */
public final class AppForegroundMonitor implements Application.ActivityLifecycleCallbacks {

    public interface AppStateCallback {
        void onApplicationForeBackground(Activity activity);

        void onApplicationBackground(Activity activity);
    }

    private static final AppForegroundMonitor INSTANCE = new AppForegroundMonitor();

    /**
     * Copy-on-write, so a callback may add or remove callbacks while a dispatch is iterating.
     */
    private final List<AppStateCallback> callbacks = new CopyOnWriteArrayList<>();
    private int startedCount;
    private Application application;

    private AppForegroundMonitor() {
    }

    public static AppForegroundMonitor getInstance() {
        return INSTANCE;
    }

    public AppForegroundMonitor attach(Application app) {
        // Registers with the first non-null application only; later attach calls just return this.
        if (application == null && app != null) {
            application = app;
            app.registerActivityLifecycleCallbacks(this);
        }
        return this;
    }

    public void addCallback(AppStateCallback callback) {
        // Null and a callback already held are ignored.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(AppStateCallback callback) {
        callbacks.remove(callback);
    }

    public void register(AppStateCallback callback) {
        addCallback(callback);
    }

    public void registerCallback(AppStateCallback callback) {
        addCallback(callback);
    }

    public void addStateCallback(AppStateCallback callback) {
        addCallback(callback);
    }

    public void removeStateCallback(AppStateCallback callback) {
        removeCallback(callback);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Tests the count before the increment. When switching screens, B starts (count 2) before
        // A stops (back to 1), so neither event fires.
        if (startedCount++ == 0) {
            for (AppStateCallback callback : callbacks) {
                callback.onApplicationForeBackground(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going below zero when a stop arrives for a start that was
        // never counted, such as an activity started before attach.
        if (startedCount > 0 && --startedCount == 0) {
            for (AppStateCallback callback : callbacks) {
                callback.onApplicationBackground(activity);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
