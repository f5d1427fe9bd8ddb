/*
 * Supplies a callback for image-text messages that routes link taps through the host and can send
 * an event message back into the chat. openLink hands the URL to
 * ChatAdapterHost.openUrlWithCallback. When the scheme handler reports a send-event, the callback
 * builds a message and passes it to sendMessage, which resends it through the chat fragment.
 * handleContent opens web URLs in the app menu and other URLs by a view intent, falling back to
 * openLink.
 */
package com.galvonex.im.chat.adapter.actions;

import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppSchemeHandler;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.log.Logger2;

public class ChatEventRouter {
    private ChatAdapterHost hub;

    public ChatEventRouter(final ChatAdapterHost hub) {
        this.hub = hub;
    }

    /**
     * Escapes backslashes first and quotes after, so the added backslashes are not doubled; it's
     * becomes it\'s. This keeps values from closing the quoted fields of the param string.
     */
    private static String escapeParam(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
    }

    public ImageTextMsgCallback chatListener = new ImageTextMsgCallback() {
        @Override
        public void sendMessage(SendMessageItem sendMessageItem) {
            // Outside a chat context, or when no chat fragment is found, the message is dropped
            // without notice.
            if (FoldUtils.isChatContext(hub.mActivity)) {
                ChatFragment chatFragment = FoldJumpUtils.getChatFragment(hub.mActivity);
                if (null != chatFragment) {
                    chatFragment.resendMessage(sendMessageItem);
                }
            }
        }

        @Override
        public void openLink(String url, String name, RecMessageItem msg, int msgIdex) {
            hub.openUrlWithCallback(url, name, msg, new AppSchemeHandler.CallBackListener() {
                @Override
                public void onCallBack(String key, String value, String data) {
                    // Only send-event callbacks that carry a key become messages; the key is
                    // parsed as a URI whose query holds the event key and event data.
                    if (TextUtils.isEmpty(key)) {
                        return;
                    }
                    if (!TextUtils.equals(AppSchemeHandler.sendEventHost, value)) {
                        return;
                    }
                    if (hub != null && hub.adapterData != null) {
                        Uri uri = Uri.parse(key);
                        String eventKey = uri.getQueryParameter(AppSchemeHandler.keyParam);
                        String eventData = uri.getQueryParameter(AppSchemeHandler.dataParam);

                        SendMessageItem sendMessageItem = new SendMessageItem();
                        sendMessageItem.groupId = hub.adapterData.groupId;
                        sendMessageItem.toUserId = hub.adapterData.userId;
                        sendMessageItem.msgType = 9;
                        sendMessageItem.content = "";
                        // A missing query parameter stays null through escapeParam, and
                        // String.format writes it as the text null.
                        sendMessageItem.param = String.format("{'eventKey':'%s','eventData':'%s'}", escapeParam(eventKey), escapeParam(eventData));
                        sendMessage(sendMessageItem);
                    }
                }
            }, msgIdex);
        }

        @Override
        public void handleContent(String url, String name, String appId, RecMessageItem msgItem) {
            try {
                if (ImageUitls.isHttpUrl(url)) {
                    hub.openAppMenu(url, name, appId, msgItem, hub.adapterData.group, 0);
                } else {
                    boolean handled = ActivityIntentTools.openUrlByView(hub.mActivity, url);
                    if (!handled) {
                        // Falls back to the scheme path when no activity accepted the URL, passing
                        // appId as the link name.
                        openLink(url, appId, msgItem, 0);
                    }
                }
            } catch (Exception e) {
                // Any failure here, including a null data store, is logged and swallowed.
                Logger2.error("MessageAdapter" + e.getMessage());
            }
        }
    };

    public interface ImageTextMsgCallback {
        //点击链接
        void openLink(String url, String name, RecMessageItem msg, int msgIdex);

        void handleContent(String url, String name, String appId, RecMessageItem msgItem);

        void sendMessage(SendMessageItem sendMessageItem);
    }

}
