/*
 * Opens a smart-document message as a light app page, using its app id, app name and web page URL.
 */
package com.galvonex.im.chat.adapter.actions;

import android.app.Activity;
import android.view.View;

import com.galvonex.im.chat.entity.SmartDocumentEntity;
import com.galvonex.web.ui.WebLauncher;

public class SmartDocumentHandler {
    private ChatAdapterHost hub;

    public SmartDocumentHandler(ChatAdapterHost hub) {
        this.hub = hub;
    }

    public SmartDocumentMsgCallback smartDocumentListener = new SmartDocumentMsgCallback() {
        @Override
        public void openSmartDocument(View fromView, SmartDocumentEntity data) {
            // The clicked view's context must be an Activity, or the cast throws.
            WebLauncher.openAppWithTitleAndUrl((Activity) fromView.getContext(), data.lightAppId, data.appName, data.webpageUrl);
        }
    };

    public interface SmartDocumentMsgCallback {
        void openSmartDocument(View fromView, SmartDocumentEntity data);
    }
}
