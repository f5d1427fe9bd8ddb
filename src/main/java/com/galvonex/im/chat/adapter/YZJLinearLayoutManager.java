/*
 * Linear layout manager for the chat list that swallows IndexOutOfBoundsException during child
 * layout and turns off predictive item animations. Smooth scrolling always goes through a custom
 * LinearSmoothScroller that can run a caller-supplied Runnable once the scroll stops.
 */
package com.galvonex.im.chat.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 忽略布局子 View 时抛出的 IndexOutOfBoundsException
 */
public class YZJLinearLayoutManager extends LinearLayoutManager {
    public YZJLinearLayoutManager(Context context) {
        super(context);
    }

    public YZJLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // If the exception is thrown, the stack trace is printed and the layout pass ends
            // early instead of crashing the app.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The standard entry point takes this path with no stop callback, so both kinds of call
        // use the same scroller type.
        smoothScrollToPositionWithCallback(recyclerView, position, null);
    }

    public void smoothScrollToPositionWithCallback(RecyclerView recyclerView, int position, Runnable onStopCallback) {
        CusLinearSmoothScroller linearSmoothScroller = new CusLinearSmoothScroller(recyclerView.getContext());
        linearSmoothScroller.setTargetPosition(position);
        linearSmoothScroller.setOnStopCallback(onStopCallback);
        startSmoothScroll(linearSmoothScroller);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false skips RecyclerView's predictive pre-layout pass, so item animations run
        // without it.
        return false;
    }

    public static class CusLinearSmoothScroller extends LinearSmoothScroller {

        private Runnable onStopCallback;

        public CusLinearSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected void onStop() {
            // The callback runs after the base class has finished its own stop handling, and only
            // when one was set.
            super.onStop();
            if (onStopCallback != null) {
                onStopCallback.run();
            }
        }

        public void setOnStopCallback(Runnable onStopCallback) {
            this.onStopCallback = onStopCallback;
        }
    }
}
