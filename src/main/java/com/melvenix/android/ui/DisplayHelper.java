package com.melvenix.android.ui;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

/**
 * Status bar colour and icon mode, full-screen layout, orientation and the guards against a
 * double click or a repeated start.
 */
public class DisplayHelper {

    /** Two clicks or starts closer than this count as one. */
    private static final long DUPLICATE_INTERVAL_MS = 500;

    private static long lastClickTime;
    private static long lastFoldClickTime;

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The status bar in the colour of a colour resource, with dark icons where darkMode is set. */
    public static void applyStatusBarColorWithMode(Activity activity, int colorRes, boolean darkMode) {
        applyStatusBarColorAndMode(activity, ContextCompat.getColor(activity, colorRes), darkMode);
    }

    public static void setStatusBar(Activity activity, int colorRes, boolean darkMode) {
        applyStatusBarColorWithMode(activity, colorRes, darkMode);
    }

    public static void setStatusBarColor(Activity activity, int colorRes, boolean darkMode) {
        applyStatusBarColorWithMode(activity, colorRes, darkMode);
    }

    /** The status bar in the colour of a colour resource; the icon mode stays. */
    public static void applyStatusBarColor(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /** The status bar in a colour value, with dark icons where darkMode is set. */
    public static void applyStatusBarColorAndMode(Activity activity, @ColorInt int color, boolean darkMode) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        setDarkIcons(window, darkMode);
    }

    /** The content drawn under a status bar of a colour value, with dark icons where darkMode is set. */
    public static void applyFullScreenStatusBar(Activity activity, @ColorInt int color, boolean darkMode) {
        setFullScreenBar(activity);
        activity.getWindow().setStatusBarColor(color);
        setDarkIcons(activity.getWindow(), darkMode);
    }

    /** The content is laid out under a transparent status bar. */
    public static void setFullScreenBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
    }

    public static void initStatusBar(Activity activity) {
        setFullScreenBar(activity);
    }

    /** Sets the given system UI visibility flags on the window. */
    public static void setStatusBarStyle(Activity activity, int systemUiFlags) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | systemUiFlags);
    }

    public static void enableTranslucentStatus(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /** Pads the content by the status bar's height, for a layout drawn under the bar. */
    public static void setStatusBarPadding(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View root = content == null ? null : content.getChildAt(0);
        if (root != null) {
            root.setPadding(root.getPaddingLeft(), getStatusBarHeight(activity),
                    root.getPaddingRight(), root.getPaddingBottom());
        }
    }

    private static void setDarkIcons(Window window, boolean darkMode) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkMode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void setOrientationManually(Activity activity, int orientation) {
        activity.setRequestedOrientation(orientation);
    }

    public static void setOrientation(Activity activity, int orientation) {
        activity.setRequestedOrientation(orientation);
    }

    public static void setFoldScreenOrientation(Activity activity, int orientation) {
        activity.setRequestedOrientation(orientation);
    }

    /**
     * True when the same activity is started again within the interval of the last start, whose
     * time lastStartTime[0] holds; otherwise the time is updated.
     */
    public static boolean isDuplicateStart(long[] lastStartTime, boolean sameActivity) {
        long now = SystemClock.elapsedRealtime();
        if (sameActivity && now - lastStartTime[0] < DUPLICATE_INTERVAL_MS) {
            return true;
        }
        lastStartTime[0] = now;
        return false;
    }

    /** True for a click within the interval of the last one. */
    public static synchronized boolean isDuplicateClick() {
        long now = SystemClock.elapsedRealtime();
        boolean duplicate = now - lastClickTime < DUPLICATE_INTERVAL_MS;
        lastClickTime = now;
        return duplicate;
    }

    public static synchronized boolean isFoldDuplicateClick() {
        long now = SystemClock.elapsedRealtime();
        boolean duplicate = now - lastFoldClickTime < DUPLICATE_INTERVAL_MS;
        lastFoldClickTime = now;
        return duplicate;
    }
}
