/*
 * Builds analytics events for push delivery, login and registration flows, invitations, message
 * sending and collecting, and app launches, and hands them to the reporting helpers inherited from
 * TrackUtils or straight to CountlyTracker. Every method is static and keeps no state of its own;
 * the only shared state read is PushRegistrar's pending push count and the two InviteState
 * counters, which must be set before the login and registration methods run. Attribute maps are
 * often keyed and valued by string resources, so editing a resource text changes what gets
 * recorded. Several methods map a code or flag onto a fixed event name or label and send nothing
 * when the input matches none of the known cases.
 */
package com.melvenix.android.util.track;

import android.content.res.Resources;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.push.PushRegistrar;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.RomUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.alnedex.im.R;
import com.alnedex.im.report.CountlyTracker;
import com.galvonex.utils.AnalyticsUtils.InviteState;

import java.util.HashMap;

public class UsageTracker extends TrackUtils {

    /**
     * Sends a fixed test event with count 1 directly to CountlyTracker instead of going through
     * reportEvent, passing the map through the inherited filterEmptyValues first.
     */
    public static void reportPushArrivedTest() {
        HashMap<String, String> map = new HashMap<>();
        map.put("RomInfo", RomUtils.getRomName());
        CountlyTracker.getInstance().reportCustomEvent("test_countly_push_arrived", filterEmptyValues(map), 1);
    }

    /**
     * Uses the pending push count as the event count, cast to int, so five queued pushes produce
     * one push_arrived event with count 5; a count of 0 or less sends nothing and leaves the
     * counter untouched.
     */
    public static void reportPushArrived() {
        long pushnumber = PushRegistrar.getPushNumber();
        if (pushnumber > 0) {
            HashMap<String, String> map = new HashMap<>();
            map.put("RomInfo", RomUtils.getRomName());
            reportEvent("push_arrived", map, (int)pushnumber);
            // The reset happens only after reportEvent returns, so if reporting throws, the count
            // is kept for the next call.
            PushRegistrar.setPushNumber(0);
        }
    }

    /**
     * Maps the page the login came from onto a resource label and traces it under the given
     * source; for example pageSource "forget" traces source with the text of
     * R.string.find_pass_word. An unknown or null pageSource leaves desStr empty, so nothing is
     * traced.
     */
    public static void traceLoginSource(String source, String pageSource) {
        String desStr = "";
        if ("from_3td".equals(pageSource)) {
            desStr = ResourceUtils.getString(R.string.weinxin_login);
        } else if ("register".equals(pageSource)) {
            desStr = ResourceUtils.getString(R.string.account_23);
        } else if ("forget".equals(pageSource)) {
            desStr = ResourceUtils.getString(R.string.find_pass_word);
        } else if ("trust".equals(pageSource)) {
            desStr = ResourceUtils.getString(R.string.trusted_device_validation);
        } else if ("active".equals(pageSource)) {
            desStr = ResourceUtils.getString(R.string.account_54);
        }else if("change_number".equals(pageSource)){
            desStr = ResourceUtils.getString(R.string.fag_mobile_unbind_replace_mobile_phone_btn_text);
        }
        if (!desStr.equals("")) {
            TrackUtils.traceEvent(source, desStr);
        }
    }

    /**
     * Only the exact string "1" counts as needing verification, so null, "0" or any other value
     * all record the no-check label; openLocation and inviteType are stored unchanged, even when
     * null.
     */
    public static void reportInviteOpen(boolean isAdmin, String needsVerify, String openLocation, String inviteType) {
        HashMap<String, String> map = new HashMap<>();
        if (isAdmin) {
            map.put(ResourceUtils.getString(R.string.invitor), ResourceUtils.getString(R.string.fag_myself_tv_manager_tip_text));
        } else {
            map.put(ResourceUtils.getString(R.string.invitor), ResourceUtils.getString(R.string.not_admin));
        }
        if ("1".equals(needsVerify)) {
            map.put(ResourceUtils.getString(R.string.invite_status), ResourceUtils.getString(R.string.need_to_check));
        } else {
            map.put(ResourceUtils.getString(R.string.invite_status), ResourceUtils.getString(R.string.unneed_to_check));
        }
        map.put(ResourceUtils.getString(R.string.open_location), openLocation);
        map.put(ResourceUtils.getString(R.string.invite_type), inviteType);
        TrackUtils.reportEvent("invite_open", map);
    }

    /**
     * Same shape as reportInviteOpen but uses its own key and value resources, read through the
     * application context, and its own event name; it returns before reporting when openLocation
     * is null or empty.
     */
    public static void reportInviteSendNew(boolean isAdmin, String needsVerify, String openLocation, String inviteType) {
        if (StringUtils2.isEmpty(openLocation)) return;
        Resources resources = MelvenixApplication.getContext().getResources();
        HashMap<String, String> map = new HashMap<>();
        if (isAdmin) {
            map.put(resources.getString(R.string.invite_inviter_status_key), resources.getString(R.string.invite_inviter_status_admin));
        } else {
            map.put(resources.getString(R.string.invite_inviter_status_key), resources.getString(R.string.invite_inviter_status_noadmin));
        }
        if ("1".equals(needsVerify)) {
            map.put(resources.getString(R.string.invite_status_key), resources.getString(R.string.invite_status_verify_yes));
        } else {
            map.put(resources.getString(R.string.invite_status_key), resources.getString(R.string.invite_status_verify_no));
        }
        map.put(resources.getString(R.string.invite_position_key), openLocation);
        map.put(resources.getString(R.string.invite_way_key), inviteType);
        TrackUtils.reportEvent("invite_send_new", map);
    }

    public static void reportInviteSend(String sendResult) {
        HashMap<String, String> map = new HashMap<>();
        map.put(ResourceUtils.getString(R.string.contact_invited_success_type), sendResult);
        TrackUtils.reportEvent("invite_send", map);
    }

    /**
     * The user-type value is the manager label when Me.get().isAdmin() is true at the moment of
     * the call, and the normal-user label otherwise.
     */
    public static void reportAppCenterAdd(String clickLocation) {
        HashMap<String, String> map = new HashMap<>();
        map.put(ResourceUtils.getString(R.string.user_type), ResourceUtils.getString(Me.get().isAdmin() ? R.string.fag_myself_tv_manager_tip_text : R.string.normal_user));
        map.put(ResourceUtils.getString(R.string.click_location), clickLocation);
        TrackUtils.reportEvent("app_centeradd_arrow", map);
    }

    /**
     * Traces one msg_collect event per call, labelled by message kind. For msgType 8 or 15 the
     * label depends on ftype 1, 3 or 0, and any other ftype or msgType traces nothing. item must
     * not be null, because its fields are read directly.
     */
    public static void traceMessageCollect(RecMessageItem item) {
        // msgType 2: text, 8/15: file-like, 16: chat history
        if (item.msgType == 2) {
            TrackUtils.traceEvent("msg_collect", "文本消息");
        } else if (item.msgType == 8 || item.msgType == 15) {
            if (item.ftype == 1) {
                TrackUtils.traceEvent("msg_collect", "图片");
            } else if (item.ftype == 3) {
                TrackUtils.traceEvent("msg_collect", "小视频");
            } else if (item.ftype == 0) {
                TrackUtils.traceEvent("msg_collect", "文件");
            }
        } else if (item.msgType == 16) {
            TrackUtils.traceEvent("msg_collect", "聊天记录");
        }
    }

    /**
     * A null item returns before anything is reported, the feedback event included. A text message
     * can trace up to three msg_send events: the base text label, one more when important is set,
     * and one when param contains "notifyToAll". For example, an important text whose param
     * contains notifyToAll traces three events.
     */
    public static void traceMessageSend(String groupId, SendMessageItem sendMessageItem) {
        if(sendMessageItem == null){
            return;
        }
        // Sending into this group id also counts as a feedback submission, on top of the msg_send
        // trace below.
        if("XT-10000".equals(groupId)){
            TrackUtils.reportEvent("feedback_submit");
        }
        // msgType 2: text, 3: voice, 4: image, 8/15: file
        if (sendMessageItem.msgType == 2) {
            TrackUtils.traceEvent("msg_send", "发文字");
            if (sendMessageItem.important) {
                TrackUtils.traceEvent("msg_send", "重要消息");
            }
            if (sendMessageItem.param != null && sendMessageItem.param.contains("notifyToAll")) {
                TrackUtils.traceEvent("msg_send", "at_all");
            }
        } else if (sendMessageItem.msgType == 3) {
            TrackUtils.traceEvent("msg_send", "发语音");
        } else if (sendMessageItem.msgType == 4) {
            TrackUtils.traceEvent("msg_send", "发图片");
        } else if (sendMessageItem.msgType == 8 || sendMessageItem.msgType == 15) {
            TrackUtils.traceEvent("msg_send", "发文件");
        }
    }

    /**
     * Only firstCount 1 to 4 are traced; any other value records nothing.
     */
    public static void traceLoginButton(String pageKey) {
        // InviteState.firstCount is only read here, never reset. The same four labels reappear as
        // map keys in traceRegisterUser.
        switch (InviteState.firstCount) {
            case 1:
                TrackUtils.traceEvent(pageKey, "startup_page_register_button_click");
                break;
            case 2:
                TrackUtils.traceEvent(pageKey, "login_screen_register_button_click");
                break;
            case 3:
                TrackUtils.traceEvent(pageKey, "popup_verification_code_login_click");
                break;
            case 4:
                TrackUtils.traceEvent(pageKey, "login_screen_forgot_password_click");
                break;
            default:
                break;
        }
    }

    /**
     * Reports only when both secondCount and firstCount are non-zero. Unknown non-zero values still
     * report, with an empty key or value in the map.
     */
    public static void traceRegisterUser(String pageKey) {
        if (InviteState.secondCount == 0) return;
        if (InviteState.firstCount == 0) return;

        // Example: firstCount 2 and secondCount 3 report pageKey with the single entry
        // login_screen_register_button_click mapped to registered_user_have_team.
        HashMap<String, String> map = new HashMap<>();
        String desKey = "";
        switch (InviteState.firstCount) {
            case 1:
                desKey = "startup_page_register_button_click";
                break;
            case 2:
                desKey = "login_screen_register_button_click";
                break;
            case 3:
                desKey = "popup_verification_code_login_click";
                break;
            case 4:
                desKey = "login_screen_forgot_password_click";
                break;
            default:
                break;
        }
        String desVal = "";
        switch (InviteState.secondCount) {
            case 1:
                desVal = "unregistered_user";
                break;
            case 2:
                desVal = "registered_user_no_team";
                break;
            case 3:
                desVal = "registered_user_have_team";
                break;
            default:
                break;
        }
        map.put(desKey, desVal);
        reportEvent(pageKey, map);
    }

    public static void traceAppOpen(String appId) {
        // Only the six listed app ids report, each under its own event name with no attributes;
        // any other id, or null, reports nothing.
        if ("101091429".equals(appId)) {
            //报表
            reportEvent("app_open_report");
        } else if ("900002".equals(appId)) {
            //任务
            reportEvent("app_open_task");
        } else if ("101091432".equals(appId)) {
            //公告
            reportEvent("app_open_announcement");
        } else if ("1010914".equals(appId)) {
            //请假
            reportEvent("app_open_leave");
        } else if ("10104".equals(appId)) {
            //审批
            reportEvent("app_open_approval");
        } else if("101091433".equals(appId)){
            //会议
            reportEvent("app_open_talkmeeting");
        }
    }

}
