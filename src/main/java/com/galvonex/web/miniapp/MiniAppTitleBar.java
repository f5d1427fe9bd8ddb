/*
 * A toolbar that inflates the mini app title layout into itself and exposes its back, home, title,
 * more and close views, plus a tip popup, for callers to wire up. Both constructors inflate the
 * layout and then call initLayout, which looks up those views and creates the popup.
 * setNavigationBarColor and setNavigationStyle recolor the views afterwards, and the status bar is
 * tinted only when the context is an Activity.
 */
package com.galvonex.web.miniapp;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.melvenix.android.dailog.TipPopupWindow;
import com.melvenix.android.ui.DisplayHelper;
import com.alnedex.im.R;

public class MiniAppTitleBar extends Toolbar {
    /**
     * Kept for resource lookups and for the Activity checks that decide whether the status bar is
     * tinted.
     */
    private Context context;

    private View titleRoot;

    private ImageView backButton;

    private ImageView homeButton;

    private TextView titleText;

    private ImageView moreButton;

    private ImageView closeButton;

    private TipPopupWindow popUpWindow;

    public MiniAppTitleBar(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.titlebar_miniapp, this);
        // A bar created in code fills the parent's width and wraps its height. The XML constructor
        // leaves the size to the layout attributes and instead sets the relative content insets to
        // zero.
        setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        initLayout();
    }

    public MiniAppTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.titlebar_miniapp, this);
        setContentInsetsRelative(0, 0);

        initLayout();
    }

    private void initLayout() {
        titleRoot = findViewById(R.id.rl_titlebar_root);
        backButton = findViewById(R.id.iv_back);
        homeButton = findViewById(R.id.iv_home);
        titleText = findViewById(R.id.tv_title);
        moreButton = findViewById(R.id.iv_more);
        closeButton = findViewById(R.id.iv_close);
        // The popup is created once here, wrapping its content and using the title bar pop
        // animation style; its dismiss listener is attached later through setPopUpDismissListener.
        popUpWindow = new TipPopupWindow(context, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, R.style.yzj_titlebar_pop_anim);
        if (context instanceof Activity) {
            // Starts with the status bar set to the bg2 color resource. setNavigationBarColor
            // later replaces it with a plain color value.
            DisplayHelper.applyStatusBarColorWithMode((Activity)context, R.color.bg2, true);
        }
    }

    public View getRlRoot() {
        return titleRoot;
    }

    public void setTitleRootBackgroundResource(int resourceID) {
        titleRoot.setBackgroundResource(resourceID);
    }

    public ImageView getIvBack() {
        return backButton;
    }

    public ImageView getIvHome() {
        return homeButton;
    }

    public TextView getTvTitle() {
        return titleText;
    }

    public ImageView getIvMore() {
        return moreButton;
    }

    public ImageView getIvClose() {
        return closeButton;
    }

    public TipPopupWindow getPopUpWindow() {
        return popUpWindow;
    }

    public void setPopUpDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        popUpWindow.setOnDismissListener(onDismissListener);
    }

    /**
     * barColor is a color value, not a resource id. It is applied to the title root and, for
     * Activity contexts, to the status bar, while darkMode picks the icon and text set.
     */
    public void setNavigationBarColor(boolean darkMode, int barColor) {
        titleRoot.setBackgroundColor(barColor);
        setNavigationStyle(darkMode);

        if (context instanceof Activity) {
            DisplayHelper.applyStatusBarColorAndMode((Activity)context, barColor, darkMode);
        }
    }

    public void setNavigationStyle(boolean darkMode) {
        // True selects the dark drawables and the fc1 text selector, and false the light drawables
        // and fc6. Both branches set all five views, so switching back and forth leaves none of
        // them in the old style.
        if (darkMode){
            titleText.setTextColor(context.getResources().getColor(R.color.selector_text_fc1_fc1_50));
            backButton.setImageResource(R.drawable.vector_mini_title_back_dark);
            homeButton.setImageResource(R.drawable.vector_mini_title_homepage_dark);
            moreButton.setImageResource(R.drawable.vector_mini_title_more_dark);
            closeButton.setImageResource(R.drawable.vector_mini_title_close_dark);
        } else {
            titleText.setTextColor(context.getResources().getColor(R.color.selector_text_fc6_fc6_50));
            backButton.setImageResource(R.drawable.vector_mini_title_back_light);
            homeButton.setImageResource(R.drawable.vector_mini_title_homepage_light);
            moreButton.setImageResource(R.drawable.vector_mini_title_more_light);
            closeButton.setImageResource(R.drawable.vector_mini_title_close_light);
        }
    }

}
