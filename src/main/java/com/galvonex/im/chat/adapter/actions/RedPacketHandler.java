/*
 * Grabs a red packet when its message is clicked, using the red id taken from the message's web
 * page URL and the host's group id.
 */
package com.galvonex.im.chat.adapter.actions;

import android.text.TextUtils;

import com.melvenix.android.util.RedPacketHelper;
import com.galvonex.im.chat.entity.RedPacketMsgEntity;

/**
 * 红包回调监听
 */
public class RedPacketHandler {
    private ChatAdapterHost hub;

    public RedPacketHandler(ChatAdapterHost hub) {
        this.hub = hub;
    }

    public RedPacketMsgCallback redPacketListener = new RedPacketMsgCallback() {
        @Override
        public void openRedPacket(RedPacketMsgEntity data) {
            // An empty red id stops here, so a URL without one does nothing.
            String redId = RedPacketHelper.extractRedId(data.webpageUrl);
            if (!TextUtils.isEmpty(redId)) {
                // The group id is read from the host at click time, together with the message's
                // users and template data.
                RedPacketHelper.grabRedPacket(
                        hub.mActivity,
                        0,
                        hub.adapterData.groupId,
                        redId,
                        data,
                        null,
                        data.users,
                        data.redpkgExtType,
                        data.redpkgTemplateId);
            }
        }
    };

    public interface RedPacketMsgCallback {
        void openRedPacket(RedPacketMsgEntity data);
    }
}
