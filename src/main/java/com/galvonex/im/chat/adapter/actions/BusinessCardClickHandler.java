/*
 * Handles taps on business-card messages: once the host activity is known to be alive and the
 * entity is non-null, it fills a missing webpage URL by parsing the entity's parameters.
 */
package com.galvonex.im.chat.adapter.actions;

import android.text.TextUtils;

import com.melvenix.android.util.AppSchemeHandler;
import com.galvonex.im.chat.entity.appShareMsg.BusinessCardMsgEntity;

/**
 * 名片消息点击处理器
 */
public class BusinessCardClickHandler {

    private ChatAdapterHost host;

    public interface BusinessCardClickListener {
        void onBusinessCardClick(BusinessCardMsgEntity entity);
    }

    public BusinessCardClickHandler(ChatAdapterHost host) {
        this.host = host;
    }

    public BusinessCardClickListener listener = new BusinessCardClickListener() {
        @Override
        public void onBusinessCardClick(BusinessCardMsgEntity entity) {
            if (host == null) return;
            if (host.mActivity == null || host.mActivity.isFinishing()) return;
            if (entity == null) return;
            if (TextUtils.isEmpty(entity.webpageUrl)) {
                entity.parseParam();
            }
            // The URL is opened only when it uses the recognised app scheme; any other URL is
            // ignored.
            if (AppSchemeHandler.isCloudhubScheme(entity.webpageUrl)) {
                AppSchemeHandler.handleSchemeWithCallback(host.mActivity, entity.webpageUrl, null);
            }
        }
    };
}
