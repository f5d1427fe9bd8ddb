/*
 * A SmartRefreshLayout header that only shows a centred hint and swaps its text as the pull
 * crosses the release point. Releasing the pull runs the stored Runnable, if one is set, instead
 * of a refresh.
 */
package com.galvonex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.alnedex.im.R;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * The pull-down header of the message and group lists: pulling shows a hint, and releasing it runs
 * the action set with {@link #setRunOnReleased} (the lists open their classify filter).
 */
public class PullToShowMsgClassHeader extends SimpleComponent implements RefreshHeader {

    private final TextView hintView;
    private Runnable runOnReleased;

    public PullToShowMsgClassHeader(Context context) {
        this(context, null);
    }

    public PullToShowMsgClassHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        hintView = new TextView(context);
        hintView.setGravity(Gravity.CENTER);
        hintView.setText(R.string.pull_to_show_msg_class);
        // Padding of 12 dp above and below, converted with the display density (24 px at density
        // 2).
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        hintView.setPadding(0, padding, 0, padding);
        addView(hintView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRunOnReleased(Runnable runOnReleased) {
        this.runOnReleased = runOnReleased;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Only these two states change the text; any other state leaves the last hint showing.
        if (newState == RefreshState.ReleaseToRefresh) {
            hintView.setText(R.string.release_to_show_msg_class);
        } else if (newState == RefreshState.PullDownToRefresh) {
            hintView.setText(R.string.pull_to_show_msg_class);
        }
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (runOnReleased != null) {
            runOnReleased.run();
        }
    }
}
