package com.galvonex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.galvonex.ui.activity.BaseSlideUpDownActivity;

/**
 * Root of the slide-up screens: a downward drag that starts while the scroll view is at its top
 * and the attached panel is closed closes the screen through its host's onSlideDismissed and exit.
 */
public class DragLayout extends FrameLayout {
    private View verticalScrollView;
    private View panel;
    private float downY;
    private boolean dragging;
    private final int touchSlop;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setVerticalScrollView(View view) {
        verticalScrollView = view;
    }

    public void attachPanel(View view) {
        panel = view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !dragging) {
            boolean atTop = (verticalScrollView == null || !verticalScrollView.canScrollVertically(-1))
                    && (panel == null || panel.getHeight() == 0);
            dragging = ev.getRawY() - downY > touchSlop && atTop;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && dragging) {
            dragging = false;
            // A drag of over a quarter of the height closes the screen.
            if (ev.getRawY() - downY > getHeight() / 4f && getContext() instanceof BaseSlideUpDownActivity) {
                BaseSlideUpDownActivity host = (BaseSlideUpDownActivity) getContext();
                host.onSlideDismissed();
                host.exit();
            }
        }
        return true;
    }
}
