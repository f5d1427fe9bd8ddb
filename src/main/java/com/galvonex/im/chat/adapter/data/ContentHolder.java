package com.galvonex.im.chat.adapter.data;

import android.view.View;

import com.galvonex.im.chat.adapter.provider.MsgProvider;

/**
 * Holds the content view of one message bubble. The frame around it (avatar, name, bubble) is set
 * by the provider once both are created.
 */
public class ContentHolder {

    public final View itemView;
    private MsgProvider.FrameHolder frameHolder;

    public ContentHolder(View itemView) {
        this.itemView = itemView;
    }

    public void setFrameHolder(MsgProvider.FrameHolder frameHolder) {
        this.frameHolder = frameHolder;
    }

    public MsgProvider.FrameHolder getFrameHolder() {
        return frameHolder;
    }
}
