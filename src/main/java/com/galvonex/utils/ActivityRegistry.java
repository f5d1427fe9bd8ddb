/*
 * Adds each created activity to a list under its simple class name and removes it when it is
 * destroyed. Both updates run under the class lock, which the static synchronized methods also
 * take. Readers get a copy, not the live map.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the activities that are alive (created and not yet destroyed), grouped by their simple
 * class name. The application registers it once at start.
 */
public final class ActivityRegistry implements Application.ActivityLifecycleCallbacks {

    /**
     * Static, so the lists outlive the instance; activities from different packages with the same
     * simple name share one list.
     */
    private static final Map<String, List<Activity>> ACTIVITIES = new HashMap<>();
    private static ActivityRegistry instance;

    private ActivityRegistry() {
    }

    public static synchronized void init(Application application) {
        // Only the first call with a non-null application registers; later calls change nothing,
        // so no activity is counted twice.
        if (instance == null && application != null) {
            instance = new ActivityRegistry();
            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    /** Live activities by simple class name; a name with no live activity has no entry. */
    public static synchronized Map<String, List<Activity>> getActivitiesByName() {
        // Copies the map and each list, so callers may iterate while activities are created or
        // destroyed; the Activity objects themselves are shared.
        Map<String, List<Activity>> copy = new HashMap<>();
        for (Map.Entry<String, List<Activity>> e : ACTIVITIES.entrySet()) {
            copy.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
        return copy;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Same lock as init and getActivitiesByName, which are static synchronized.
        synchronized (ActivityRegistry.class) {
            String name = activity.getClass().getSimpleName();
            List<Activity> list = ACTIVITIES.get(name);
            if (list == null) {
                list = new ArrayList<>();
                ACTIVITIES.put(name, list);
            }
            list.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (ActivityRegistry.class) {
            String name = activity.getClass().getSimpleName();
            List<Activity> list = ACTIVITIES.get(name);
            if (list != null) {
                list.remove(activity);
                // Removing the emptied list keeps the rule that only names with a live activity
                // have an entry.
                if (list.isEmpty()) {
                    ACTIVITIES.remove(name);
                }
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
