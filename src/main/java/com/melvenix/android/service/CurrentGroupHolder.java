package com.melvenix.android.service;

import com.dornemex.emp.storage.prefs.EmpSettings;
import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.emp.storage.prefs.EmpConfig;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.dispatch.MessageListener;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.galvonex.contact.sync.ContactSyncManager;
import com.galvonex.im.client.IMClient;
import com.galvonex.im.fetch.SendMsgManager;
import com.galvonex.log.Logger2;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.AppSyncUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat state shared by the message screens and the command handlers: the group that is open,
 * the listeners of group-list results (types 7 and 10 of SendDispatcher), and the syncs that the
 * server's commands ask for, each handed on to the class that does that job. A sync whose request
 * the app does not hold keeps only the update time it records.
 */
public class CurrentGroupHolder {

    private static final String TAG = "CurrentGroupHolder";
    private static final CurrentGroupHolder INSTANCE = new CurrentGroupHolder();

    private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();
    private volatile String currentGroupId;

    public static CurrentGroupHolder getInstance() {
        return INSTANCE;
    }

    /** The id of the chat that is open, or null when none is. */
    public String getCurrentGroupId() {
        return currentGroupId;
    }

    public void addListener(MessageListener listener) {
        listeners.remove(listener);
        listeners.add(listener);
    }

    public void removeListener(MessageListener listener) {
        listeners.remove(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    /** Hands a fetched group list to the listeners waiting for one (type 10). */
    public void onGroupListFetched(GroupListResponse response, boolean isFull, boolean isExt) {
        Logger2.i(TAG, "group list fetched, full = " + isFull + ", ext = " + isExt);
        notifyListeners(10, response);
    }

    private void notifyListeners(int type, InviteResult response) {
        for (MessageListener listener : listeners) {
            if (listener.getType() == type) {
                try {
                    listener.onResponse(response);
                } catch (Exception e) {
                    Logger2.error(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /** Sends content as a text message into group, through the send queue. */
    public void sendTextToGroup(Activity activity, String content, Group group) {
        if (group == null || TextUtils.isEmpty(content)) {
            return;
        }
        SendMessageItem item = new SendMessageItem();
        item.groupId = group.groupId;
        item.msgType = 2;
        item.content = content;
        SendMsgManager.getInstance().sendMessage(item);
    }

    /** The app holds no way to withdraw one queued message; nothing is cancelled. */
    public void cancelMessage(String msgId) {
        Logger2.i(TAG, "cancelMessage " + msgId);
    }

    /** Fetches the inner and external group lists again, from the last fetch time. */
    public void syncGroups() {
        String last = Cache.getGroupLastFetchTime(EmpConfig.getInstance().getCust3gNo());
        IMClient.getInstance().fetchGroups(false, last);
        IMClient.getInstance().fetchGroups(true, last);
    }

    /** Blocks the calling thread. */
    public void syncContacts() throws AbsException {
        ContactSyncManager.getInstance().startSync(AccountHelper.getCompanyId());
    }

    public void syncAppList() {
        AppSyncUtil.syncAppList();
    }

    public void updateMCloudParam(String lastUpdateTime) {
        AccountHelper.setMCloudParamLastUpdateTime(lastUpdateTime);
    }

    /** No cloud-parameter request exists in the app: only the time is recorded. */
    public void syncCloudParam(String lastUpdateTime) {
        AccountHelper.setMCloudParamLastUpdateTime(lastUpdateTime);
    }

    /** No ext read-state request exists in the app: only the time is recorded. */
    public void syncExtMessageRead(String lastUpdateTime) {
        AccountHelper.setExtMsgLastReadUpdateTime(lastUpdateTime);
    }

    public void updateNetworkTime(String id, String lastUpdateTime) {
        // The key that AccountHelper.getNetworkLastUpdateTime reads.
        AccountHelper.getInstance().putString2(Me.get().id + "NetworkLastUpdateTime", id);
    }

    public void updateTodoNotice(long time) {
        AppAdminChecker.putLong("todo_notice_updatetime", time);
    }

    public void setMessageReadTime(String time) {
        Logger2.i(TAG, "setMessageReadTime " + time);
        EmpSettings.getInstance().setMessageReadTime(time);
    }

    /** No request for groups left exists in the app; the command carries no time to record. */
    public void syncExitGroups() {
        Logger2.i(TAG, "syncExitGroups");
    }

    /** No request for external groups left exists in the app. */
    public void syncExitExtGroups() {
        Logger2.i(TAG, "syncExitExtGroups");
    }

    /** No public-account group request exists in the app; the type 7 listeners get no answer. */
    public void updateGroupFetchTime(String publicId, String time) {
        Logger2.i(TAG, "updateGroupFetchTime " + publicId + " " + time);
    }

    /** No name-list request exists in the app. */
    public void syncNameList() {
        Logger2.i(TAG, "syncNameList");
    }

    /** No name-list request exists in the app. */
    public void syncNameListIncrement() {
        Logger2.i(TAG, "syncNameListIncrement");
    }

    /** No user-info request of this kind exists in the app. */
    public void refreshUserInfo() {
        Logger2.i(TAG, "refreshUserInfo");
    }

    /** No company-info request exists in the app. */
    public void refreshCompanyInfo() {
        Logger2.i(TAG, "refreshCompanyInfo");
    }
}
