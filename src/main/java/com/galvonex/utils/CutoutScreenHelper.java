/*
 * Lets an activity draw into the display cutout area and reports the resulting top inset. On
 * Android 9 and above, enableCutoutMode makes the status bar translucent and sets the short-edges
 * cutout mode. When a callback is given, it posts a task to the decor view that reads the stable
 * top inset and calls onInsetTop or onNoInset. Below Android 9 only onNotSupported is called, and
 * only when a callback exists. InsetCallbackAdapter leaves onInsetTop to subclasses and ignores
 * the other two events.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

public class CutoutScreenHelper {
    /**
     * The window of this activity is modified directly, so the helper must be used while the
     * activity is alive.
     */
    private Activity activity;

    public CutoutScreenHelper(Activity activity) {
        this.activity = activity;
    }

    public void enableCutoutModeDefault(){
        // With a null callback, the cutout mode is applied on Android 9+ but nothing is reported.
        this.enableCutoutMode(null);
    }

    /**
     * 开启刘海屏支持
     *
     * @param callback 回调
     */
    public void enableCutoutMode(final InsetCallback callback) {
        // 9.+系统处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final Window window = activity.getWindow();
            WindowManager.LayoutParams lp = null;
            // A translucent status bar lets content extend beneath it, which the short-edges mode
            // relies on to reach the cutout.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            lp = window.getAttributes();
            // 允许内容延伸到短边的刘海区域
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

            window.setAttributes(lp);

            if (callback != null) {
                // The read is deferred with post, because getRootWindowInsets returns null while
                // the decor view is not yet attached.
                window.getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        boolean noInset = true;
                        WindowInsets rootInsets = window.getDecorView().getRootWindowInsets();
                        if (rootInsets != null) {
                            int stableInsetTop = rootInsets.getStableInsetTop();
                            // A top inset of 0, or insets that are still null, ends in onNoInset.
                            // So exactly one of the two callbacks runs.
                            if (stableInsetTop > 0) {
                                callback.onInsetTop(stableInsetTop);
                                noInset = false;
                            }
                        }
                        if (noInset) {
                            callback.onNoInset();
                        }
                    }
                });
            }
        } else if (callback != null) {
            callback.onNotSupported();
        }
    }

    public interface InsetCallback {
        /**
         * 版本不支持
         */
        void onNotSupported();

        /**
         * 无刘海
         */
        void onNoInset();

        /**
         * 返回安全inset
         *
         * @param inset 顶部安全距离
         */
        void onInsetTop(int inset);
    }

    /**
     * Declared abstract so subclasses must still implement onInsetTop while inheriting empty
     * handlers for the other two events.
     */
    public static abstract class InsetCallbackAdapter implements InsetCallback {
        @Override
        public void onNotSupported() {

        }

        @Override
        public void onNoInset() {

        }
    }

}
