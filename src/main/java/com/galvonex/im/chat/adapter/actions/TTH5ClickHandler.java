/*
 * Handles taps on TT H5 links inside messages. The tapped view carries its data as tags: the app
 * name under its id, the message under its id plus one, and the link under the default tag. A
 * TTH5Entity message first gets a chance to consume the tap; otherwise the link opens through the
 * host with a callback that ignores every event.
 */
package com.galvonex.im.chat.adapter.actions;

import android.view.View;

import com.melvenix.android.util.AppSchemeHandler;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.entity.TTH5Entity;

public class TTH5ClickHandler {

    public TextLinkMsgCallback clickListener = new TextLinkMsgCallback() {
        @Override
        public void onClick(View view) {
            // A tag missing under these keys reads as null, and a non-String app name tag makes
            // the cast throw.
            String appName = (String) view.getTag(view.getId());
            Object msgTag = view.getTag(view.getId() + 1);
            RecMessageItem msg = null;
            if (msgTag != null && msgTag instanceof RecMessageItem) {
                msg = (RecMessageItem) msgTag;
            }
            // When consumeTTExt returns true the tap is done and no link opens.
            if (msg instanceof TTH5Entity) {
                if (TTH5Entity.consumeTTExt(
                        (TTH5Entity) msg
                        , hub.mActivity, appName, hub.adapterData.group)) {
                    return;
                }
            }

            // The default tag holds the link passed as url, with the app name as name, so an http
            // link that has an app name goes to the scheme handler.
            String appId = (String) view.getTag();
            hub.openUrlWithCallback(appId, appName, msg, new AppSchemeHandler.CallBackListener() {
                @Override
                public void onCallBack(String key, String value, String data) {
                }
            }, 0);
        }
    };

    public interface TextLinkMsgCallback {
        void onClick(View view);
    }

    private ChatAdapterHost hub;

    public TTH5ClickHandler(ChatAdapterHost hub) {
        this.hub = hub;
    }

}
