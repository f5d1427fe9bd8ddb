package com.galvonex.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import com.alnedex.im.R;
import com.dornemex.emp.storage.prefs.EmpSettings;
import com.melvenix.android.data.prefs.AppAdminChecker;

/**
 * Watermark helpers for screens and views; the drawing is WaterMarkUtil's.
 */
public class EmptyViewUtils {

    public static void applyWatermark(Context context, View view, String firstText, String secondText,
                                      int wmTextColor, int bgColor) {
        WaterMarkUtil.applyWatermark(context, view, firstText, secondText, wmTextColor, bgColor);
    }

    public static void applyDefaultWatermark(Activity activity, View view) {
        WaterMarkUtil.applyDefaultWatermark(activity, view);
    }

    /** Draws the default watermark over the view when the team or admin turned it on. */
    public static void showWatermark(Activity activity, View view) {
        if (view != null && (EmpSettings.getInstance().isWaterMarkEnable() || AppAdminChecker.isCustomWatermark())) {
            WaterMarkUtil.applyDefaultWatermark(activity, view);
        }
    }

    /**
     * Keeps the view's watermark drawn while the keyboard resizes the window: each layout pass
     * of the window draws it again.
     */
    public static void addKeyboardListener(final Activity activity, final View view) {
        ViewTreeObserver.OnGlobalLayoutListener listener = () -> WaterMarkUtil.applyDefaultWatermark(activity, view);
        view.setTag(R.id.watermark_keyboard_listener, listener);
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    public static void removeKeyboardListener(Activity activity, View view) {
        Object listener = view.getTag(R.id.watermark_keyboard_listener);
        if (listener instanceof ViewTreeObserver.OnGlobalLayoutListener) {
            activity.getWindow().getDecorView().getViewTreeObserver()
                    .removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) listener);
            view.setTag(R.id.watermark_keyboard_listener, null);
        }
    }
}
