package com.garberex.appcompat.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.View;

/**
 * The system navigation bar: whether it shows and how tall it is.
 */
public class NavigationBarUtil {

    private NavigationBarUtil() {
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Whether the activity behind the context leaves room below its content for the bar. */
    public static boolean isNavigationBarShowing(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return false;
        }
        View decor = ((Activity) context).getWindow().getDecorView();
        View content = decor.findViewById(android.R.id.content);
        return content != null && decor.getHeight() - content.getBottom() >= getNavigationBarHeight(context)
                && getNavigationBarHeight(context) > 0;
    }
}
