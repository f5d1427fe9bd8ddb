/*
 * Opens a clicked red packet message through RedPacketLauncher, choosing by the packet's redType
 * between showing the packet dialog and the send flow, with the same group, sender, user and
 * packet ids in both.
 */
package com.galvonex.im.chat.adapter.actions;

import android.app.Activity;
import android.view.View;

import com.galvonex.im.chat.entity.JrmfRpMsgEntity;
import com.galvonex.redpacket.RedPacketLauncher;

public class RedPacketClickHandler implements ChatAdapterHost.RedPacketCallback {
    private ChatAdapterHost hub;

    public RedPacketClickHandler(ChatAdapterHost hub) {
        this.hub = hub;
    }

    @Override
    public void handle(Object fromView, Object msg) {
        // The casts throw unless given a View and a JrmfRpMsgEntity, and the view's context must
        // be an Activity.
        openRedPacket((View) fromView, (JrmfRpMsgEntity) msg);
    }

    public void openRedPacket(View fromView, JrmfRpMsgEntity msg) {
        int batchId = msg.redType;
        // redType 2 shows the dialog; any other value, such as 1, takes the send path.
        if (batchId == 2) {
            RedPacketLauncher redPacketLauncher = new RedPacketLauncher();
            redPacketLauncher.showRedPacketDialog((Activity) fromView.getContext(),
                    msg.groupId,
                    msg.rpSenderOpenId,
                    msg.fromUserId,
                    msg.redId,
                    msg.redType);
        } else {
            RedPacketLauncher redPacketLauncher = new RedPacketLauncher();
            redPacketLauncher.sendRedPacket((Activity) fromView.getContext(),
                    msg.groupId,
                    msg.rpSenderOpenId,
                    msg.fromUserId,
                    msg.redId,
                    msg.redType);
        }
    }
}
