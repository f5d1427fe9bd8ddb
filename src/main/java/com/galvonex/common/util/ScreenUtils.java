/*
 * Screen metrics and status bar styling. Heights come from the system resources, not an
 * activity's, so they describe the whole display. The styling methods change an activity's window
 * flags and system UI visibility directly, so they need a non-null activity.
 */
package com.galvonex.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        // The dimen is looked up by name in the framework's "android" package. An id of 0 means
        // the dimen does not exist, and 0 is returned.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getActionBarHeight(Context context) {
        TypedValue tv = new TypedValue();
        // This is true only when the theme defines actionBarSize. The complex dimension is
        // converted using the context's own display metrics.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /** Pads the view by the status bar's height so that it starts below it. */
    public static void fitStatusBar(View view) {
        if (view == null) {
            return;
        }
        // The bar height is added to the current top padding, so calling this twice on the same
        // view pads by two bar heights.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /** Lays the content under a transparent status bar, with dark icons when light. */
    public static void setImmersive(Activity activity, boolean light) {
        Window window = activity.getWindow();
        // The translucent flag is cleared and system-bar drawing is turned on, because
        // setStatusBarColor only takes effect when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // This replaces all system UI flags, not only the ones set here.
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static void setStatusBarLightMode(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes; all other flags are kept.
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /** Colours the status bar; alpha (0..255) darkens the colour by that much. */
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        // Example: colour 0xFF3366CC with alpha 51 gives a = 0.8. The channels 0x33, 0x66 and 0xCC
        // become 40, 81 and 163, giving 0xFF2851A3. The colour's own alpha is dropped, so the
        // result is always opaque; alpha 0 keeps the colour and 255 gives black.
        float a = 1 - alpha / 255f;
        int red = (int) (((color >> 16) & 0xff) * a);
        int green = (int) (((color >> 8) & 0xff) * a);
        int blue = (int) ((color & 0xff) * a);
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0xff << 24 | red << 16 | green << 8 | blue);
    }
}
