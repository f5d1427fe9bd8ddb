/*
 * Pairs the card-invite presenter with its view. The presenter drives recognition, upload and
 * invite, while the view reports its mode and shows each outcome.
 */
package com.galvonex.ui.presenter;

import com.intsig.sdk.ContactInfo;
import com.melvenix.android.base.BaseEventMessage;
import com.melvenix.android.base.ResultCallback;
import com.galvonex.account.login.LoginContact;

import java.util.List;
import java.util.Map;

public interface CardInviteContract {

    interface CardInvitePresenter extends BaseEventMessage {

        /**
         * The image path is uploaded as the invite photo, and mProductTags are applied to the
         * resulting contact afterwards; null or empty tags skip tagging.
         */
        void sendCardInvite(String title, String engagementText, Map<String, String> params, List<LoginContact> loginContacts, String corpName, String job, String cardImagePath, List<String> mProductTags);

        void loadCrmTypes();

        void destroy();
    }

    /**
     * The view receives its presenter through ResultCallback, which the presenter's constructor
     * calls.
     */
    interface CardInviteView extends ResultCallback<CardInvitePresenter> {
        /**
         * Called once tagging completes or is skipped. personId carries the extId from the invite
         * reply.
         */
        void onInviteFinished(String personId, String appId, String url); //邀请发送结束

        void showRecognizedCard(ContactInfo card);

        void showSendingProgress();

        void hideSendingProgress();

        void onRecognizeFailed();

        void onCrmTypesFailed();

        void onCheckCrmFailed();

        /**
         * Read repeatedly; it changes CRM checking, upload warnings and the handling of error code
         * 100.
         */
        boolean isCrmMode();

        void openAppInvite(String appId, String pageUrl);

        void showCrmTypes(List<String> types);

        void setCrmUser(boolean isCrm);

        void showLoading();

        void showWarning(String title);

        void showError(String msg);
    }
}
