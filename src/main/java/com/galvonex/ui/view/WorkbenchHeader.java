/*
 * A blank refresh header that forwards two moments of the pull to a single HeaderListener: the
 * release, and the return to the None state. Only these two overrides call the listener.
 */
package com.galvonex.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * The workbench's pull-down header. It tells its listener when it is released (pulled out to its
 * full height) and when it is back at rest (offset 0).
 */
public class WorkbenchHeader extends SimpleComponent implements RefreshHeader {
    public interface HeaderListener {
        void onHeaderScrolled(float percent, int offset, int headerHeight, int extendHeight);

        /**
         * Takes headerHeight before offset, the reverse of the order in onHeaderScrolled.
         */
        void onHeaderStateChanged(float percent, int headerHeight, int offset, int extendHeight);
    }

    private HeaderListener listener;

    public WorkbenchHeader(Context context) {
        this(context, null);
    }

    public WorkbenchHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public void setHeardListener(HeaderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (listener != null) {
            // Reports a full pull: percent 1 and offset equal to the header height. extendHeight
            // is the drag room beyond that, so height 100 and maxDragHeight 250 give 150.
            listener.onHeaderStateChanged(1f, height, height, maxDragHeight - height);
        }
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // None is the resting state, so the listener gets offset 0 along with the header's current
        // height.
        if (listener != null && newState == RefreshState.None) {
            listener.onHeaderScrolled(0f, 0, getHeight(), 0);
        }
    }
}
