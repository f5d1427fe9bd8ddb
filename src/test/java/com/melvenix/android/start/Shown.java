package com.melvenix.android.start;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnedex.im.R;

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

    /** A title bar's part (its title, its back button) lies wholly inside the bar, below the room that the bar leaves for the status bar. */
    public static void insideTitleBar(View bar, View part) {
        shadowOf(Looper.getMainLooper()).idle();
        String name = part.getResources().getResourceEntryName(part.getId());
        int room = bar.findViewById(R.id.titlebar_root_ll).getPaddingTop();
        assertTrue("the title bar leaves no room for the status bar", room > 0);
        int[] barAt = new int[2];
        int[] partAt = new int[2];
        bar.getLocationInWindow(barAt);
        part.getLocationInWindow(partAt);
        int top = partAt[1] - barAt[1];
        assertTrue(name + " is " + part.getHeight() + "px high", part.getHeight() > 0);
        assertTrue(name + " starts at " + top + "px, inside the status bar's " + room + "px", top >= room);
        assertTrue(name + " ends at " + (top + part.getHeight()) + "px, below the bar's " + bar.getHeight() + "px", top + part.getHeight() <= bar.getHeight());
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
