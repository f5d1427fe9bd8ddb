package com.galvonex.utils;

import android.app.Activity;
import android.view.View;

/**
 * Click listeners that drop a click coming too soon after the last one taken, so that a quick
 * double tap does not run an action twice.
 */
public final class ViewClickUtils {

    /** The least time between two clicks that are both taken, in milliseconds. */
    public static final long DEFAULT_INTERVAL = 500L;

    private static long sLastClickTime;

    private ViewClickUtils() {
    }

    public interface OnClickCallback {
        void onClick();
    }

    public interface OnClick extends OnClickCallback {
    }

    /** Whether a click now comes at least interval after the last click taken; takes it if so. */
    static synchronized boolean takeClick(long interval) {
        long now = android.os.SystemClock.elapsedRealtime();
        if (now - sLastClickTime < interval && now >= sLastClickTime) {
            return false;
        }
        sLastClickTime = now;
        return true;
    }

    public static void setOnClickWithInterval(View view, final OnClickCallback callback, final long interval) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null && takeClick(interval)) {
                    callback.onClick();
                }
            }
        });
    }

    public static void setOnClick(View view, OnClickCallback callback) {
        setOnClickWithInterval(view, callback, DEFAULT_INTERVAL);
    }

    public static void setOnClickCallback(View view, OnClickCallback callback) {
        setOnClick(view, callback);
    }

    public static void setOnViewClick(View parent, int id, OnClickCallback callback) {
        if (parent != null) {
            setOnClick(parent.findViewById(id), callback);
        }
    }

    public static void setOnClickById(View parent, int id, OnClickCallback callback) {
        setOnViewClick(parent, id, callback);
    }

    public static void bindClick(View parent, int id, OnClickCallback callback) {
        setOnViewClick(parent, id, callback);
    }

    public static void setClickListener(View parent, int id, OnClickCallback callback) {
        setOnViewClick(parent, id, callback);
    }

    public static void setOnActivityClick(Activity activity, int id, OnClickCallback callback) {
        if (activity != null) {
            setOnClick(activity.findViewById(id), callback);
        }
    }
}
