package com.galvonex.im.command.handler;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.settings.LoginCache;
import com.melvenix.android.model.RangeHolder;
import com.melvenix.android.model.event.RecommendFriendChangeEvent;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOpenHelper;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.message.openserver.ExtContactHelper;
import com.dornemex.eas.eclite.message.openserver.UserNetworkNoticeSender;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent;
import com.galvonex.contact.status.StatusSyncManager;
import com.galvonex.erp.model.ErpManager;
import com.galvonex.im.ConcernManager;
import com.galvonex.im.client.AbsCmdHandler;
import com.galvonex.im.client.IMClient;
import com.galvonex.im.focusAttention.FocusAttentionManager;
import com.galvonex.im.forceTopPub.ForceTopPubLoader;
import com.galvonex.im.group.filter.GroupFilterManager;
import com.galvonex.log.Logger2;
import com.galvonex.logupload.XlogUploadManager;
import com.galvonex.meeting.dispatch.PushRouter;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.popup.CelebrationModel;
import com.galvonex.oppobiz.popup.CelebrationHelper;
import com.galvonex.oppobiz.intelliservice.IntelliServiceUnread;
import com.galvonex.request.ExtUpdatePersonsRequest;
import com.galvonex.ui.activity.focuspush.FocusPushManager;
import com.galvonex.utils.NoticeDialogHelper;
import com.galvonex.meeting.facade.MeetingFacade;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtSystemMsgHandler extends AbsCmdHandler {

    private static final String TAG = "i";

    /**
     * Holds the newest updateTime posted per cloud-work key (cloudwork_<name>_<id>) and is used to
     * drop repeated or older card pushes. It lives only in memory, so an empty map means nothing
     * has been posted since this instance was created.
     */
    private Map<String, Long> cloudWorkTimes = new HashMap<>();

    @Override
    protected void process(JSONObject cmd) {
        JSONArray msgList = cmd.optJSONArray("msgFromSystem");
        Logger2.debug("asos", "ExtSystemMsgCmdHandler msgFromSystem : " + msgList);
        if (msgList == null || msgList.length() <= 0) { // 没有通知消息，不处理。
            return;
        }
        // A non-object entry is skipped and does not stop the rest of the array.
        for (int i = 0; i < msgList.length(); i++) {
            JSONObject msg = msgList.optJSONObject(i);
            if (msg == null) {
                continue;
            }
            String system = msg.optString("system");
            JSONObject json = msg.optJSONObject("msg");
            long updateTime = msg.optLong("updateTime");
            // 多端登录版本控制信息
            if (!TextUtils.isEmpty(system) && "network_version".equals(system)) {
                if (TextUtils.isEmpty(msg.optString("msg")) || !msg.optString("msg").equals(AppAdminChecker.getNetworkVersion())) {
                    AppAdminChecker.setNetworkVersion(msg.optString("msg"));
                    ResourceUtils.getBroadcaster().sendBroadcast(new Intent("define_network_version_status_change"));
                }
            }

            if (!TextUtils.isEmpty(system) && json != null) {
                // PushRouter gets the entry first; a true return means it consumed the entry and
                // none of the local branches run.
                if (PushRouter.dispatchMessage(system, json, updateTime)) {
                    continue;
                }
                if ("voiceSignalling".equals(system)) {
                    MeetingFacade.handleMeetingJson(json);
                } else if ("open".equals(system)) {
                    // The external-contact change time is recorded even when no notice follows;
                    // the notice sender runs only when userNetworkChangeNotice is non-empty.
                    String timeStap = json.optString("extContact_change_updateTime");
                    ExtContactHelper.getInstance(MelvenixApplication.getContext()).updateChangeTime(timeStap);
                    String networkNoticeExpDate = json.optString("userNetworkChangeNotice");
                    if (StringUtils2.isEmpty(networkNoticeExpDate)) {
                        continue;
                    }
                    new UserNetworkNoticeSender(networkNoticeExpDate).send(networkNoticeExpDate);
                } else if ("open_ext_apply".equals(system)) {
                    // A missing count is stored as 0.
                    int count = json.optInt("extContact_apply_change_number");
                    ExtContactHelper.setApplyChangeCount(count);
                } else if ("todo".equals(system)) {
                    long todoNoticeUpdateTime = json.optLong("updatetime");
                    Logger2.warn("v10todo", "ExtSystemMsgCmdHandler todoNoticeUpdateTime = " + todoNoticeUpdateTime);
                    ActivityIntentTools.updateTodoTimeAsync(todoNoticeUpdateTime);
                } else if ("application".equals(system)) {
                    // The company-opened time is always forwarded, as 0 when absent, while the
                    // app-admin change time is forwarded only when present and non-zero.
                    long lastUpdateTime = json.optLong("company_opened_updatetime");

                    Log.d("GetCommonMsgService", "" + lastUpdateTime);
                    AppOpenHelper.updateCompanyOpenedTime(lastUpdateTime);

                    long lastUpdateTimeAppAdmin = json.optLong("appadmin_change_updatetime", 0);
                    if (lastUpdateTimeAppAdmin != 0) {
                        AppOpenHelper.updateAppAdminChangeTime(lastUpdateTimeAppAdmin);
                    }
                } else if ("cross_network_msg".equals(system)) {
                    int isNewMsg = json.optInt("newmsg");
                    if (1 == isNewMsg) {
                        ActivityIntentTools.onCrossNetworkMsg();
                    }
                } else if ("openstatus".equals(system)) {
                    long newTime = json.optLong("lastUpdateTime");
                    // Starts at 0 so that, if reading the stored person_status time throws, any
                    // positive server time counts as a change.
                    long lastUpdateTime = 0;
                    try {
                        lastUpdateTime = AppAdminChecker.getTime("person_status");
                    } catch (Exception e) {
                    }
                    //已有更新
                    if (newTime > lastUpdateTime) {
                        ActivityIntentTools.onPersonStatusChange();
                    }
                } else if ("contacts".equals(system)) {
                    int newPartner = json.optInt("newPartner");
                    int extInviteCount = json.optInt("extInviteCount");
                    long currentTime = msg.optLong("updateTime");
                    long nextUpdateTime = AccountHelper.getRecommendFriendUpdateTime();
                    // A stored time of 0 means nothing is recorded yet. In that case, or when the
                    // entry is newer, the badge becomes newPartner plus extInviteCount, e.g. 2 + 3
                    // = 5 for both the count and the tab count, and the broadcast and both events
                    // follow; otherwise nothing is posted.
                    if (nextUpdateTime == 0 || currentTime > nextUpdateTime) {
                        AccountHelper.setRecommendFriendUpdateTime(currentTime);
                        AccountHelper.setRecommendFriendCount(newPartner + extInviteCount);
                        AccountHelper.setRecommendFriendTabCount(newPartner + extInviteCount);
                        ResourceUtils.getBroadcaster().sendBroadcast(new Intent("define_change_recommendfriend_count"));
                        EventBusHelper.post(new RangeHolder());
                        EventBusHelper.post(new RecommendFriendChangeEvent());
                    }
                } else if (TextUtils.equals("colleague", system)) {
                    int unReadNum = json.optInt("unreadCount");
                    long lastUpdateTime = json.optLong("lastUpdateTime");
                    // Both values default to 0 when absent and are passed on without any local
                    // comparison.
                    ActivityIntentTools.updateColleagueUnread(lastUpdateTime, unReadNum);
                } else if (TextUtils.equals("red-point-service", system)) {
                    int num = json.optInt("num");
                    // This branch uses the entry-level updateTime, not a time from the payload.
                    IntelliServiceUnread.updateUnread(updateTime, num);
                } else if (TextUtils.equals("yzj_call", system)) {
                    ActivityIntentTools.onYzjCallUpdate(json.optLong("updateTime"));
                } else if ("cloudwork".equals(system)) {
                    // Renames cardName to name and cardid to id in the payload carried by the
                    // event, and builds the dedupe key from the same values. A card named A with
                    // id 7 gives cloudwork_A_7, and missing fields leave empty parts such as
                    // cloudwork__.
                    StringBuilder key = new StringBuilder("cloudwork_");
                    try {
                        if (json.has("cardName")) {
                            Object o = json.remove("cardName");
                            json.put("name", o);
                            key.append(o);
                        } else {
                            key.append("");
                        }
                        key.append("_");
                        if (json.has("cardid")) {
                            Object o = json.remove("cardid");
                            json.put("id", o);
                            key.append(o);
                        } else {
                            key.append("");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    final String k = key.toString();
                    // While the map is empty, the persisted sp_cloud_work time is the only guard,
                    // and a push no newer than it is dropped. Once the map has entries, the
                    // persisted time is not consulted and only the per-key time filters.
                    final boolean invalidCloudCmd =
                            (cloudWorkTimes.isEmpty() && updateTime <= AppAdminChecker.getLongWithDefault("sp_cloud_work",
                                    0));
                    if (invalidCloudCmd
                            || (cloudWorkTimes.containsKey(k) && cloudWorkTimes.get(k) >= updateTime)) {
                        Logger2.debug(TAG, "realHandSingleMessage: filter cloudwork = " + k
                                + " and invalidCloudCmd = " + invalidCloudCmd);
                        continue;
                    } else {
                        cloudWorkTimes.put(k, updateTime);
                        CloudWorkUpdateEvent event = new CloudWorkUpdateEvent();
                        event.setJsonObject(json);
                        EventBusHelper.post(event);
                        // Persisting the last posted time lets a new instance, whose map starts
                        // empty, reject pushes that are not newer than it.
                        AppAdminChecker.putLong("sp_cloud_work", updateTime);
                        Logger2.debug(TAG, "realHandSingleMessage: postOn cloudwork = " + k);
                    }
                } else if (TextUtils.equals("focus_attention", system)) {
                    // Only the payload's lastUpdateTime is forwarded; the staleness check happens
                    // inside the manager.
                    FocusAttentionManager.syncFocusAttentionIfStale(json.optLong("lastUpdateTime"));
                } else if (TextUtils.equals("popup", system)) {
                    String img = json.optString("img");
                    String link = json.optString("link");
                    // A popup needs an image, while the link may be empty; the entry's updateTime
                    // is stored in the model and is also passed as the time to check against.
                    if (!TextUtils.isEmpty(img)) {
                        CelebrationHelper.showPopupIfDue(new CelebrationModel(img, link, updateTime), updateTime);
                    }
                } else if (TextUtils.equals("duty_state_change", system)) {
                    Logger2.debug("FocusPush", "接受到推送...");
                    FocusPushManager.syncFocusPushState();
                } else if (TextUtils.equals("group_classify", system)) {
                    String callBackType = json.optString("type");
                    long updateTimeLong = json.optLong("updateTime");
                    // Both sub-types fetch when no positive stored time exists or when the server
                    // time is newer; they differ only in the stored key and the fetch call. Other
                    // type values are ignored.
                    if (TextUtils.equals(callBackType, "notifyClassify")) {
                        long sp_classifyUpdateTime = AppAdminChecker.getTime("notifyClassify");
                        if (sp_classifyUpdateTime <= 0) {
                            GroupFilterManager.fetchClassifyList(updateTimeLong);
                        } else if (updateTimeLong > sp_classifyUpdateTime) {
                            GroupFilterManager.fetchClassifyList(updateTimeLong);
                        }
                    } else if (TextUtils.equals(callBackType, "notifyGroupClassify")) {
                        long sp_classifyUpdateTimeGroup = AppAdminChecker.getTime("notifyGroupClassify");
                        if (sp_classifyUpdateTimeGroup <= 0) {
                            GroupFilterManager.fetchClassifyGroups(json.optString("classifyId"), updateTimeLong, null);
                        } else if (updateTimeLong > sp_classifyUpdateTimeGroup) {
                            GroupFilterManager.fetchClassifyGroups(json.optString("classifyId"), updateTimeLong, null);
                        }
                    }
                } else if (TextUtils.equals("pubacc", system)) {
                    String event = json.optString("event");
                    // Only forceTopUpdate events are handled, using the same stored-time check as
                    // the classify branch.
                    if (TextUtils.equals(event, "forceTopUpdate")) {
                        long updateTimeLong = json.optLong("lastUpdateTime");
                        long sp_forceTopUpdateTime = AppAdminChecker.getTime("forceTopUpdateTime");
                        if (sp_forceTopUpdateTime <= 0) {
                            ForceTopPubLoader.fetchForceTop(updateTimeLong);
                        } else if (updateTimeLong > sp_forceTopUpdateTime) {
                            ForceTopPubLoader.fetchForceTop(updateTimeLong);
                        }
                    }
                } else if (TextUtils.equals("attendance", system)) {
                    int signConfigChanged = json.optInt("signConfigChanged");
                    // Only a signConfigChanged of 1 counts. The entry's own updateTime, not the
                    // payload's, is compared and stored, and the changed flag is set only when
                    // that time is newer or nothing is stored.
                    if (signConfigChanged == 1) {
                        Logger2.log("checkin", "长链接 监听到长连接通知，开始定位: " + msg.toString());
                        long num = msg.optLong("updateTime");
                        long lastNum = AccountHelper.getSignConfigUpdateTime();
                        if (lastNum == 0 || num > lastNum) {
                            AccountHelper.setSignConfigUpdateTime(num);
                            AccountHelper.setSignConfigChanged(true);
                        }
                    }
                } else if (TextUtils.equals("user_status", system)) {
                    long serverTime = json.optLong("lastUpdateTime", 0);
                    long localTime = AccountHelper.getUserStatusUpdateTime();
                    // A missing lastUpdateTime reads as 0, which is never greater than a
                    // non-negative stored time, so no sync runs for it.
                    if (serverTime > localTime) {
                        StatusSyncManager.getInstance().syncUserStatus(serverTime, localTime, "userStatus");
                    }
                } else if (TextUtils.equals("new_notice_dialog", system)) {
                    long updateTimeLong = json.optLong("updateTime");
                    NoticeDialogHelper.getInstance().checkNotice(updateTimeLong);
                } else if (TextUtils.equals("login_status", system)) {
                    long serverTime = json.optLong("updateTime", 0);
                    long localTime = LoginCache.getLoginStatusUpdateTime();
                    if (localTime < serverTime) { //本地更新时间小于服务更新时间，通知登录状态变化
                        Intent intent = new Intent("ACTION_DESKTOP_LOGIN_CHANGE");
                        // The server time travels only as the serverTs extra; this branch stores
                        // no time itself.
                        intent.putExtra("serverTs", serverTime);
                        LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(intent);
                    }
                } else if (TextUtils.equals("xlog", system)) {
                    long ts = json.optLong("updateTime", 0);
                    // Uploads logs only when the pushed time is newer than the last report time
                    // requested from the web; a missing time reads as 0 and triggers nothing.
                    if (ts > AppPrefs.getXlogLastReportTimeFromWeb()) {
                        XlogUploadManager.getInstance().uploadLogAsync(ts);
                    }
                } else if ("ext_group_user_change".equals(system)) {
                    long ts = json.optLong("updateTime");
                    // Hands off to the paging sync below, which keeps requesting while the server
                    // reports more data.
                    syncExtUserChanges(ts);
                } else if ("erp_status".equals(system)) {
                    long serverTime = json.optLong("lastUpdateTime");
                    long localTime = AppAdminChecker.getErpStatusUpdateTime();
                    if (serverTime > localTime) { //本地更新时间小于服务更新时间，通知接口获取
                        ErpManager.fetchErpRole(serverTime);
                    }
                } else if ("icon_config".equals(system)) {
                    long serverTime = json.optLong("lastUpdateTime");
                    long localTime = AppAdminChecker.getIconConfigUpdateTime();
                } else if ("msgAssist".equals(system)) {
                    // The concern sync requires the feature switch as well as the push; chgTime is
                    // passed on without a local comparison here.
                    if (AppAdminChecker.isMsgAssistEnabled()) {
                        ConcernManager.syncConcerns(json.optLong("chgTime"));
                    }
                }
            }
        }
    }

    /**
     * Requests external persons changed since the stored time whenever that time is older than the
     * pushed one. For a non-empty page it caches the entries, stores the response's updateTime
     * and, if more is set, calls itself again with the same target time, so the next request
     * starts from the newly stored time. An empty or null response ends the loop without moving
     * the stored time.
     */
    private void syncExtUserChanges(final long updateTime) {
        long localUpdateTime = AccountHelper.getExtPersonUpdateTime();
        if (localUpdateTime < updateTime) {
            NetManager.getInstance().executeAsync(new ExtUpdatePersonsRequest(localUpdateTime,
                    new Response.ResponseCallback() {
                        @Override protected void onSuccess(Object o) {
                            handleResult((ExtUpdatePersonsRequest.Resp) o);
                        }

                        @Override protected void onFail(NetworkException failResult) {

                        }

                        protected void handleResult(ExtUpdatePersonsRequest.Resp resp) {
                            if (resp != null && CollectionUtils.isNotEmpty(resp.list)) {
                                // 1.更新缓存
                                IMClient.getInstance().cachePubAccInfos(resp.list);
                                // 2.更新记录的同步时间
                                AccountHelper.setExtPersonUpdateTime(resp.updateTime);
                                // 3.如果还有数据就再拿
                                if (resp.more) {
                                    syncExtUserChanges(updateTime);
                                }
                            }
                        }
                    }));
        }
    }

    @Override
    public String getCmd() {
        return "extSystemMsg";
    }
}
