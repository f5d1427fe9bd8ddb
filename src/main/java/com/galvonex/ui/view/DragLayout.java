package com.galvonex.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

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
    private final List<View> touchTargets = new ArrayList<>();
    private boolean downOnTarget;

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

    /** A touch that starts on one of these views is never taken as a drag. */
    public void addTouchTarget(View view) {
        touchTargets.add(view);
    }

    /** Pushes the content (the last child, drawn over the background) down by topMargin. */
    public void setTopMargin(int topMargin) {
        View content = getChildAt(getChildCount() - 1);
        MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
        lp.topMargin = topMargin;
        content.setLayoutParams(lp);
    }

    private boolean isOnTarget(MotionEvent ev) {
        Rect r = new Rect();
        for (View v : touchTargets) {
            if (v.isShown() && v.getGlobalVisibleRect(r) && r.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
            dragging = false;
            downOnTarget = isOnTarget(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !dragging && !downOnTarget) {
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
