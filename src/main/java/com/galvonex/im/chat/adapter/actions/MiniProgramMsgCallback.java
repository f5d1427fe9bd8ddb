/*
 * Opens a mini-program message's web page URL through the scheme handler, using the clicked view's
 * context.
 */
package com.galvonex.im.chat.adapter.actions;

import android.view.View;

import com.melvenix.android.util.AppSchemeHandler;
import com.galvonex.im.chat.entity.MiniProgramMsgEntity;

public class MiniProgramMsgCallback implements ChatAdapterHost.RedPacketCallback {
    /**
     * The arguments must be a View and a MiniProgramMsgEntity, or the casts throw.
     */
    @Override
    public void handle(Object fromView, Object msg) {
        openMiniProgram((View) fromView, (MiniProgramMsgEntity) msg);
    }

    public void openMiniProgram(View fromView, MiniProgramMsgEntity msg) {
        AppSchemeHandler.handleSchemeWithCallback(fromView.getContext(), msg.webpageUrl, null);
    }
}
