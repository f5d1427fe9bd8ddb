/*
 * Provides a base AlertDialog that can be cancelled by back press or an outside touch. On creation
 * it anchors the window to the bottom, with a width based on screen orientation and a transparent
 * background. Subclasses call super.onCreate first and may then replace the gravity or other
 * window settings.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

public class KdBaseDialog extends AlertDialog {

    protected Context mContext;
    protected Window window;

    public KdBaseDialog(Context context) {
        super(context);
        this.mContext = context;

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public KdBaseDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window is stored in a field so subclasses can reach it after this onCreate has run.
        window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);

        WindowManager wm = window.getWindowManager();

        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is a share of the screen width. In landscape, 2400x1080 gives 2400 * 0.47 =
        // 1128 pixels; in portrait, a 1080 width gives 1080 * 0.84 = 907 after truncation.
        if (wm.getDefaultDisplay().getWidth() > wm.getDefaultDisplay().getHeight()) {//横屏
            lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.47); //设置dialog宽度为屏幕的 0.47
        } else {
            lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.84);
        }
        // The layout params are applied after the width change so the new width takes effect.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(lp);
    }
}
