/*
 * Wraps one overlay view, inflated from a layout, together with its WindowManager.LayoutParams;
 * FloatWindowBuilder fixes both when the window is built. show adds the view, moveTo changes the
 * params and only relays out the view while it is showing, and destroy removes the extra views
 * first and then the main view. Extra views are separate windows that are added at once and
 * tracked in a list so that destroy can remove them. The showing flag keeps the main view from
 * being added or removed twice.
 */
package com.galvonex.common.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A view shown over other apps through the WindowManager (needs the overlay permission, see
 * SystemAlertHelper). Built from a layout; further full windows ("extra views") can be layered on it.
 */
public class FloatWindow {

    private final WindowManager windowManager;
    private final View view;
    private final WindowManager.LayoutParams params;
    /**
     * Holds only views added through createExtraView; removeExtraView ignores any other view.
     */
    private final List<View> extraViews = new ArrayList<>();
    private boolean showing;

    private FloatWindow(FloatWindowBuilder builder) {
        windowManager = (WindowManager) builder.context.getSystemService(Context.WINDOW_SERVICE);
        view = builder.inflate();
        params = builder.layoutParams();
    }

    public View getView() {
        return view;
    }

    public void show() {
        if (!showing) {
            // A second call while the window is showing is ignored, so the same view is never
            // added to the WindowManager twice.
            windowManager.addView(view, params);
            showing = true;
        }
    }

    /** Removes the window and its extra views. */
    public void destroy() {
        // Loops over a copy because removeExtraView removes items from extraViews, and changing a
        // list while looping over it directly would throw ConcurrentModificationException.
        for (View extra : new ArrayList<>(extraViews)) {
            removeExtraView(extra);
        }
        if (showing) {
            windowManager.removeView(view);
            showing = false;
        }
    }

    /** Places the window's top-left corner at x, y (screen pixels, from the gravity's corner). */
    public void moveTo(int x, int y) {
        params.x = x;
        params.y = y;
        // Before show, the new position is only stored in the params, and it takes effect when the
        // view is added.
        if (showing) {
            windowManager.updateViewLayout(view, params);
        }
    }

    public int getX() {
        return params.x;
    }

    public int getY() {
        return params.y;
    }

    /**
     * The extra window is shown at once, whether or not the main window is showing.
     */
    public View createExtraView(FloatWindowBuilder builder) {
        View extra = builder.inflate();
        windowManager.addView(extra, builder.layoutParams());
        extraViews.add(extra);
        return extra;
    }

    public void removeExtraView(View extra) {
        // The view is only removed from the WindowManager if the list held it, so a second call
        // for the same view does nothing.
        if (extraViews.remove(extra)) {
            windowManager.removeView(extra);
        }
    }

    public int getScreenWidth() {
        // Taken from the display metrics of the view's context resources, in pixels.
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    private DisplayMetrics metrics() {
        return view.getContext().getResources().getDisplayMetrics();
    }

    /**
     * Defaults to top-start gravity, position 0,0 and wrap-content size; no setter here changes x,
     * so it stays 0.
     */
    public static class FloatWindowBuilder {
        private final Context context;
        private final int layoutId;
        private int gravity = Gravity.TOP | Gravity.START;
        private int x;
        private int y;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;
        private boolean extraFlag;

        public FloatWindowBuilder(Context context, int layoutId) {
            this.context = context;
            this.layoutId = layoutId;
        }

        public FloatWindowBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public FloatWindowBuilder setY(int y) {
            this.y = y;
            return this;
        }

        public FloatWindowBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public FloatWindowBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        /** Also shows the window over the lock screen (e.g. during an incoming call). */
        public FloatWindowBuilder setExtraFlag(boolean extraFlag) {
            this.extraFlag = extraFlag;
            return this;
        }

        public FloatWindowBuilder asBuilder() {
            return this;
        }

        public FloatWindow build() {
            return new FloatWindow(this);
        }

        View inflate() {
            // Inflated with a null parent, so the layout root's own layout params are not applied;
            // the size comes from width and height instead.
            return LayoutInflater.from(context).inflate(layoutId, null);
        }

        @SuppressWarnings("deprecation")
        WindowManager.LayoutParams layoutParams() {
            // From Android O onward app overlays must use TYPE_APPLICATION_OVERLAY; older versions
            // use the deprecated TYPE_PHONE.
            int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            // Not focusable, so key input stays with the window below; no limits lets the window
            // reach past the screen edges.
            int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            if (extraFlag) {
                flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            }
            // Each call builds new params, so the main window and each extra view get their own
            // object.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(width, height, type, flags,
                    PixelFormat.TRANSLUCENT);
            lp.gravity = gravity;
            lp.x = x;
            lp.y = y;
            return lp;
        }
    }
}
