/*
 * Extends the home header with a cancel button and a send button found in the same header.
 * setFellowMode swaps the normal controls for these two buttons: open hides the title and both
 * right tabs and shows cancel and send, and closed reverses each visibility. The single-button
 * visibility and listener setters change one button without touching the others.
 */
package com.galvonex.ui.titlebar.common;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvonex.common.ui.res.R;

/**
 * 添加一个具有发送按钮的功能
 */
public class FeatureFellowTitleHolder extends HomeMainTitleHolder {
    private TextView mCancelBtn, sendButton;

    public FeatureFellowTitleHolder(Context context, int type, View headerView) {
        super(context, type, headerView);
        mCancelBtn = (TextView) headerView
                .findViewById(R.id.titlebar_btn_fellow_cancel_btn);
        sendButton = (TextView) headerView
                .findViewById(R.id.titlebar_btn_fellow_send_btn);
    }

    public void setSendButtonVisible(boolean visible) {
        if (visible) {
            sendButton.setVisibility(View.VISIBLE);
        } else {
            sendButton.setVisibility(View.GONE);
        }
    }

    public void setSendClickListener(View.OnClickListener listener) {
        sendButton.setOnClickListener(listener);
    }

    public void setCancelButtonVisible(boolean visible) {
        if (visible) {
            mCancelBtn.setVisibility(View.VISIBLE);
        } else {
            mCancelBtn.setVisibility(View.GONE);
        }
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        mCancelBtn.setOnClickListener(listener);
    }

    /**
     * Uses the inherited right-tab fields directly, so the inflated header must contain both tabs.
     */
    public void setFellowMode(boolean open) {
        if (open) {
            titleView.setVisibility(View.GONE);
            firstRightClickTab.setVisibility(View.GONE);
            secondRightClickTab.setVisibility(View.GONE);
            mCancelBtn.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            firstRightClickTab.setVisibility(View.VISIBLE);
            secondRightClickTab.setVisibility(View.VISIBLE);
            mCancelBtn.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
        }
    }
}
