/*
 * Works out from a Configuration whether the screen is folded, unfolded or unknown, and publishes
 * that as LiveData. One lazily built instance is shared. It is seeded from the context's
 * configuration when it is built, and refreshed each time onActivityConfigChanged passes on a new
 * configuration. Observers of getUiStatus see each recomputed status, even when the value has not
 * changed.
 */
package com.garberex.responsiveui.config;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Tells the screen state from the configuration: a screen at least 600dp wide on its short side is
 * unfolded, a narrower one folded. One instance serves the whole process.
 */
public class ResponsiveUIConfig {
    private static final int UNFOLD_MIN_WIDTH_DP = 600;
    /**
     * Volatile so that the double-checked lock in getDefault hands other threads a fully built
     * instance.
     */
    private static volatile ResponsiveUIConfig sDefault;

    private final MutableLiveData<UIConfig.Status> uiStatus = new MutableLiveData<>();

    private ResponsiveUIConfig(Context context) {
        update(context.getResources().getConfiguration());
    }

    public static ResponsiveUIConfig getDefault(Context context) {
        if (sDefault == null) {
            synchronized (ResponsiveUIConfig.class) {
                if (sDefault == null) {
                    sDefault = new ResponsiveUIConfig(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                }
            }
        }
        return sDefault;
    }

    public LiveData<UIConfig.Status> getUiStatus() {
        return uiStatus;
    }

    public void onActivityConfigChanged(Configuration newConfig) {
        update(newConfig);
    }

    private void update(Configuration config) {
        UIConfig.Status status;
        // An undefined smallest width gives UNKNOWN rather than FOLD; otherwise 600dp or more
        // gives UNFOLD, so 600 is UNFOLD and 599 is FOLD.
        if (config == null || config.smallestScreenWidthDp == Configuration.SMALLEST_SCREEN_WIDTH_DP_UNDEFINED) {
            status = UIConfig.Status.UNKNOWN;
        } else {
            status = config.smallestScreenWidthDp >= UNFOLD_MIN_WIDTH_DP ? UIConfig.Status.UNFOLD : UIConfig.Status.FOLD;
        }
        // setValue may only be called on the main thread; from any other thread postValue queues
        // the status for it, so observers see it later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            uiStatus.setValue(status);
        } else {
            uiStatus.postValue(status);
        }
    }
}
