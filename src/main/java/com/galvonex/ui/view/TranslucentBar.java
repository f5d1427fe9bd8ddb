/*
 * Toolbar that shows a custom layout with a left image button and a centered title, and can extend
 * itself under a translucent status bar. Every constructor inflates the same layout and caches its
 * views, and the setters then change those views.
 */
package com.galvonex.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.melvenix.android.util.ActivityIntentTools;
import com.alnedex.im.R;

public class TranslucentBar extends Toolbar {
    private ImageView leftButton;
    private TextView titleView;
    private View rootView;
    public TranslucentBar(Context context) {
        super(context);
        initView(context);
        // When built in code, the bar fills the parent's width and wraps its height.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TranslucentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        setContentInsetsRelative(0, 0);
    }

    public TranslucentBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Zero insets let the inflated layout span the whole toolbar width instead of starting
        // after the default inset.
        setContentInsetsRelative(0, 0);

        LayoutInflater.from(context).inflate(R.layout.translucent_bar_layout, this);

        titleView  = findViewById(R.id.tv_center);
        leftButton = findViewById(R.id.btn_left);
        rootView = findViewById(R.id.titlebar_rl);
    }

    public void setRootViewBg(int bgColor) {
        rootView.setBackgroundColor(bgColor);
    }

    public void setLeftClickListener(android.view.View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setLeftSrc(int leftSrc) {
        leftButton.setImageResource(leftSrc);
    }

    public void setTopTitle(int titleRes) {
        titleView.setText(titleRes);
    }

    public void setTopTitle(String title) {
        titleView.setText(title);
    }

    public void setTopTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * On API 19 and up the status bar becomes translucent, so the window draws beneath it. The bar
     * then grows by the status bar height and pads its content down by the same amount, which
     * keeps the title below the status bar. On older versions nothing changes.
     */
    public void setSystemStatusBg(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            int statusBarHeight = ActivityIntentTools.getStatusBarHeight(activity);

            addHeight(statusBarHeight);

            rootView.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    /**
     * Adds to the current height value, so the root needs a fixed pixel height. Example: 48 px
     * plus a 24 px status bar gives 72 px. Each call adds again.
     */
    public void addHeight(int height) {
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.height += height;
        rootView.setLayoutParams(layoutParams);
    }
}
