/*
 * Handles clicks and events from system messages. handleSystemMsg picks a target by app id first
 * and then by URL prefix: cloudhub links go to the cloud hub opener, other app links to the in-app
 * menu, plain web links to the web launcher, and chatdetail links to the chat detail screen.
 * postNotifyEvent and postStatusEvent publish bus events only while the host's activity is alive
 * and is a chat or home activity.
 */
package com.galvonex.im.chat.adapter.actions;

import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.EventBusHelper;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.domain.GroupIdWrapper;
import com.melvenix.android.domain.NotifyEvent;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.web.ui.WebLauncher;

public class SystemMsgHandler {
    private ChatAdapterHost hub;

    public SystemMsgHandler(ChatAdapterHost hub) {
        this.hub = hub;
    }

    public SystemMsgCallback systemMsgListener = new SystemMsgCallback() {

        @Override
        public void handleSystemMsg(SystemMsgEntity data) {
            // With an app id, a cloudhub URL goes to the cloud hub opener, and any other URL, even
            // an empty one, opens the in-app menu.
            if (!StringUtils2.isEmpty(data.appId)) {
                if (!StringUtils2.isEmpty(data.webpageUrl) && data.webpageUrl.startsWith("cloudhub://")) {
                    AppSchemeHandler.openCloudHubUrl(hub.mActivity,
                            hub.adapterData.userId, data.webpageUrl, data.appId, "", data.appName, data);
                    return;
                }
                // Passes no message, a null group and position 0, and needs chatFragment to be
                // set.
                hub.openAppMenu(data.webpageUrl, "", data.appId, null, null, 0);
            } else if (!StringUtils2.isEmpty(data.webpageUrl)) {
                if (data.webpageUrl.startsWith("http") || data.webpageUrl.startsWith("https")) {
                    WebLauncher.openUrl(hub.mActivity, data.webpageUrl);
                } else if (data.webpageUrl.startsWith("chatdetail")) {
                    // An empty or blank group id is sent as "".
                    String searchGroup = "";
                    if (!StringUtils2.isBlank(hub.adapterData.groupId)) {
                        searchGroup = hub.adapterData.groupId;
                    }
                    hub.chatFragment.openChatDetail(searchGroup, hub.adapterData.userId, false, data.msgId);
                } else if (data.webpageUrl.startsWith("cloudhub://")) {
                    AppSchemeHandler.openCloudHubUrl(hub.mActivity, hub.adapterData.userId, data.webpageUrl, data.appId, "", data.appName, data);
                }
            }
        }

        @Override
        public void postNotifyEvent(String content, String groupId) {
            // Skips posting once the activity is gone or finishing.
            if (hub == null || hub.mActivity == null || hub.mActivity.isFinishing()) {
                return;
            }
            // Any other activity gets no event.
            if (hub.mActivity instanceof ChatActivity || FoldUtils.isHomeActivity(hub.mActivity)) {
                EventBusHelper.post(new NotifyEvent(content, groupId));
            }
        }

        @Override
        public void postStatusEvent(String groupId) {
            if (hub == null || hub.mActivity == null || hub.mActivity.isFinishing()) {
                return;
            }
            if (hub.mActivity instanceof ChatActivity || FoldUtils.isHomeActivity(hub.mActivity)) {
                EventBusHelper.post(new GroupIdWrapper(groupId));
            }
        }
    };

    public interface SystemMsgCallback {
        void handleSystemMsg(SystemMsgEntity data);

        void postNotifyEvent(String content, String groupId);

        void postStatusEvent(String groupId);
    }
}
