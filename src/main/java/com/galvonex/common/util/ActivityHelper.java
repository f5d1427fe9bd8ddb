/*
 * Static helpers for the soft keyboard and activity state. Hiding uses the window token of the
 * focused view or the decor view. Showing asks the input method manager to show the keyboard for
 * the focused view, or toggles it. The keyboard counts as visible based on how much of the window
 * the visible frame leaves uncovered. The remaining methods forward to these under other names or
 * open the app settings page.
 */
package com.galvonex.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The soft keyboard of an activity, and whether an activity may still be used.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    public static boolean isActivityValid(Activity activity) {
        // False for a null, finishing or destroyed activity.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // Any view in the window gives the same window token, so the decor view stands in when
            // nothing has focus.
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static void clearActivityHidden(Activity activity) {
        hideSoftInput(activity);
    }

    public static void showSoftInput(EditText editText) {
        if (editText == null) {
            return;
        }
        // Focus is requested first, since the input method manager shows the keyboard for the
        // focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (focus != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // With no focused view there is nothing to show the keyboard for, so it is toggled
            // instead, which hides it if it was already up.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    public static void showKeyboard(Activity activity) {
        showSoftInput(activity);
    }

    /** The keyboard is taken as shown when it covers more than a quarter of the window. */
    public static boolean isSoftInputShown(Activity activity) {
        if (activity == null) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        int height = decor.getRootView().getHeight();
        // Example: root height 2000 and visible bottom 1200 leave 800 covered, over the quarter of
        // 500, so the result is true. A 100 pixel bar gives false. A height of 0, before layout,
        // gives false.
        return height > 0 && height - visible.bottom > height / 4;
    }

    public static boolean isSoftInputShowing(Activity activity) {
        return isSoftInputShown(activity);
    }

    public static boolean isSoftInputActive(Activity activity) {
        return isSoftInputShown(activity);
    }

    public static boolean isKeyboardShown(Activity activity) {
        return isSoftInputShown(activity);
    }

    public static boolean isKeyboardShowing(Activity activity) {
        return isSoftInputShown(activity);
    }

    public static boolean isActivityHidden(Activity activity) {
        return isSoftInputShown(activity);
    }

    /** Opens this app's page in the system settings, where its permissions are granted. */
    public static void showPermissionPage(Activity activity) {
        // The activity must not be null; it is not checked here.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
