package com.melvenix.android.start;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a user meets of a control before tapping it: on screen and enabled, at least 48dp high, showing a word or an image. */
public final class Shown {

    private Shown() {
    }

    public static void tappable(View control) {
        shadowOf(Looper.getMainLooper()).idle();
        String name = control.getId() == View.NO_ID ? control.toString() : control.getResources().getResourceEntryName(control.getId());
        assertTrue(name + " is not on screen", control.isShown());
        assertTrue(name + " is disabled", control.isEnabled());
        float dp = control.getResources().getDisplayMetrics().density;
        assertTrue(name + " is " + control.getHeight() + "px high", control.getHeight() >= Math.round(48 * dp));
        assertTrue(name + " shows no word or image", showsSomething(control));
    }

    private static boolean showsSomething(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return true;
        }
        if (view instanceof ImageView && (((ImageView) view).getDrawable() != null || view.getBackground() != null)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsSomething(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
