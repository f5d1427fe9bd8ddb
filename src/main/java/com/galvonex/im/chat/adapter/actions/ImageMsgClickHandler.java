/*
 * Routes image-message taps. In a chat context it asks the active ChatFragment to preview the
 * image, and from a PinListActivity it opens the message there. In any other context the tap does
 * nothing.
 */
package com.galvonex.im.chat.adapter.actions;

import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.pin.ui.PinListActivity;

/**
 * 图片消息点击处理器
 */
public class ImageMsgClickHandler {

    private ChatAdapterHost host;

    public interface ImageMsgClickListener {
        void onImageClick(ImageMsgEntity entity);
    }

    public ImageMsgClickHandler(ChatAdapterHost host) {
        this.host = host;
    }

    public ImageMsgClickListener listener = new ImageMsgClickListener() {
        @Override
        public void onImageClick(ImageMsgEntity entity) {
            // Reads host.mActivity with no null check, so the host must be set before any tap.
            if (FoldUtils.isChatContext(host.mActivity)) {
                ChatFragment chatFragment = FoldJumpUtils.getChatFragment(host.mActivity);
                if (chatFragment != null) {
                    chatFragment.previewImage(entity, null);
                }
            } else if (host.mActivity instanceof PinListActivity) {
                ((PinListActivity) host.mActivity).openMessage(entity, null);
            }
        }
    };
}
