package com.melvenix.android.util;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.foldablescreen.inter.IHomeMainOperation;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.oppo.im.CommUtilsEnv;
import com.galvonex.checkin.utils.SignRemindUtils;
import com.galvonex.common.util.MainThread;
import com.galvonex.meeting.facade.MeetingFacade;
import com.galvonex.framework.router.CloudRouter;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.dispatch.PushRouter;
import com.galvonex.search.support.SearchUtils;
import com.galvonex.todonoticenew.TodoNoticeActivity;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.ui.WebParams;

public class PushMessageHandler {

    /**
     * Shared across all calls for the life of the process, so a second delivery with the same
     * non-empty id is ignored.
     */
    private static String lastPushId = "";

    public static void handlePush(final Activity activity, final PushMessage push) {

        if (push == null) {
            return;
        }

        // Deduplication needs both ids to be non-empty. A push with no id is always processed.
        if (!TextUtils.isEmpty(lastPushId) && !TextUtils.isEmpty(push.id) && lastPushId.equals(push.id)) {
            return;
        }

        if (activity != null && activity.getPackageName().equals("")) {
            return;
        }

        // The id is recorded before any routing, so a push that is later filtered out still blocks
        // a repeat with the same id.
        lastPushId = push.id;
        Logger2.d("PUSHCONTENT:" + push.toString());

        if (activity != null) {
            // The SearchUtils channel check opens the home app 500 ms later. Marking the group
            // read happens only when the activity implements IHomeMainOperation, but the home app
            // opens either way.
            if (SearchUtils.isUdeskChannel(push.groupId)) {
                MainThread.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (activity instanceof IHomeMainOperation) {
                            ((IHomeMainOperation) activity).markReadFromNotify(push.groupId);
                        }
                        WebLauncher.openHomeApp(activity);
                    }
                }, 500);
                return;
            }

            // Matches by substring of groupId, checking one id when CommUtilsEnv.isPrd is true and
            // another otherwise. A match marks the group read and switches the home screen to its
            // email tab.
            if ((push.groupId.contains("73573969-da89-4eea-b3a7-29c7747b9c48") && CommUtilsEnv.isPrd)
                    || (push.groupId.contains("1bd6c876-fdc8-49a4-be67-5a36399336db") && !CommUtilsEnv.isPrd)) {
                MainThread.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (activity instanceof IHomeMainOperation) {
                            ((IHomeMainOperation) activity).markReadFromNotify(push.groupId);
                            ((IHomeMainOperation) activity).changeEmailTab();
                        }
                    }
                }, 500);
                return;
            }
        }

        if (activity != null && push.groupId.contains("XT-10001") && push.todoType == 1) {
            MainThread.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    WebLauncher.openApp(activity, CommUtilsEnv.isPrd ? "100150" : "100055");
                }
            }, 500);
            return;
        }

        // A true result means PushRouter has consumed the push and nothing below runs.
        boolean needReturn = PushRouter.dispatchPush(push);
        if (needReturn) {
            return;
        }

        if (push.mode == 101) {// 跳入会议

            MeetingFacade.sendMeetingMessage(push.action);
            return;

        } else if (push.mode == 7) {

            // push.action is handed unchanged to CloudRouter as the route to navigate to.
            CloudRouter.create(activity, push.action).navigate();
            return;

        }

        if (push.mode == 9) {
            // Mode 9 dispatches push.action as a scheme and also cancels the sign reminder
            // notification.
            AppSchemeHandler.dispatchScheme(activity, push.action, null, null);
            SignRemindUtils.cancelRemindNotification();
            return;
        }

        // Integer.MAX_VALUE stands for a missing type and acts like any type other than -1 below.
        // When type is present it must be numeric, since parseInt throws on anything else.
        int type = Integer.MAX_VALUE;
        if (push.type != null) {
            type = Integer.parseInt(push.type);
        }

        // Pushes of any type but -1 are dropped when their networkId differs from the current one;
        // type -1 pushes are checked by eid instead. For example, type "1" with networkId "A"
        // while the current id is "B" returns here. A null id skips its check.
        if (type != -1 && push.networkId != null && !push.networkId.equals(AppConfig2.getNetworkId())) {
            return;
        }

        if (type == -1 && push.eid != null && !push.eid.equals(Me.get().open_eid)) {
            return;
        }

        if (push.mode == 2) {

            // Uses the cached person's name when found and an empty name otherwise. The group
            // message list opens either way.
            PersonDetail detail = PersonCache.getInstance().findByPersonId(push.publicId);
            String tarName = "";
            if (detail != null) {
                tarName = detail.name;

            }
            ActivityIntentTools.openGroupMsg(activity, tarName, push.publicId);

        } else if (TextUtils.equals(push.type, "1")) {

            if (AppAdminChecker.getAdminType() == 1 && push.todoType == 1) {
                WebLauncher.openWeb(activity, new WebParams.WebParamsBuilder()
                        .setAppId("10104"));
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("intent_key_todo_type", push.todoType);
                ActivityIntentTools.startActivity(activity, TodoNoticeActivity.class, bundle);
            }
        } else {
            // Fallback for every remaining push: open the chat for groupId.
            ActivityIntentTools.openChatByGroupId(activity, push.groupId);

        }

    }


}
