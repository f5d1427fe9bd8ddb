/*
 * Base for focusable popup guide windows that close on an outside touch and dim the host activity
 * while they exist. Subclasses give the layout and width. The constructor inflates and measures
 * the content, and dims the activity to half opacity as soon as the window is created, not when it
 * is shown. Dismissing restores full opacity.
 */
package com.zennoria.meeting.app.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.zennoria.meeting.app.R;

abstract class AbsGuideWindow extends PopupWindow {
    private Context context;

    /**
     * getLayoutId and getWindowWidth are called from this constructor before subclass fields are
     * set, so they must return values that do not depend on subclass state.
     */
    public AbsGuideWindow(Context context) {
        super(context);
        this.context = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(getWindowWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        View contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        // Measuring with zero specs means unspecified size, so the content's natural size is known
        // before the window is shown.
        contentView.measure(0, 0);
        setContentView(contentView);
        setBackgroundAlpha(0.5f);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        setBackgroundAlpha(1.0f);
    }

    public void setBackgroundAlpha(float alpha) {
        // Only an Activity context has a window to dim. Any other context leaves opacity
        // unchanged, both here and on dismiss.
        if (context instanceof Activity) {
            WindowManager.LayoutParams layoutParams = ((Activity) context).getWindow().getAttributes();
            layoutParams.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(layoutParams);
        }
    }

    protected abstract int getLayoutId();

    protected abstract int getWindowWidth();
}
