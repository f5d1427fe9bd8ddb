/*
 * Sends group-setting changes to the server and reports each outcome to one RequestCallback:
 * renaming, clearing chat history, removing a member and toggling a keyed setting. Each method
 * checks its ids first and ends early when one is empty. switchSetting logs the empty case and,
 * for a missing group id, also notifies the callback. Otherwise the request runs through
 * NetManager's Rx executor and the callback is delivered on the main thread. Only
 * deleteGroupRecord touches local data, and only after the server confirms.
 */
package com.galvonex.im.group.setting.data;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.DelGroupRecordRequest;
import com.galvonex.request.DelGroupUserRequest;
import com.galvonex.request.SetGroupStatusRequest;
import com.galvonex.request.UpdateGroupNameRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RequestModel {

    public interface RequestCallback {
        void onGroupNameUpdated(boolean succeed, String groupName);

        void onRecordDeleted(boolean succeed);

        void onMemberRemoved(boolean succeed, String personId);

        void onSwitchResult(boolean succeed, String key, int result);

        void onGroupIdMissing();
    }

    /**
     * Receives every reported outcome on the main thread.
     */
    private RequestCallback callback;

    public RequestModel(RequestCallback callback) {

        this.callback = callback;
    }

    public void updateGroupName(final String groupId, final String groupName) {
        // An empty id returns with no callback, so the caller never receives onGroupNameUpdated
        // for it.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }

        UpdateGroupNameRequest request = new UpdateGroupNameRequest(null);
        request.setParam(groupId, groupName);

        NetManager.getInstance().executeRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<UpdateGroupNameRequest.UpdateGroupNameResult>>() {
                    @Override
                    public void accept(Response<UpdateGroupNameRequest.UpdateGroupNameResult> response) throws Exception {
                        // Reports the requested name rather than one read from the response, so
                        // the caller can apply it when succeed is true.
                        callback.onGroupNameUpdated(response.isSuccess(), groupName);
                    }
                });
    }

    public void deleteGroupRecord(final String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }

        DelGroupRecordRequest request = new DelGroupRecordRequest(null);
        request.setParam(groupId);

        NetManager.getInstance().executeRx(request)
                .map(new Function<Response<DelGroupRecordRequest.DelGroupRecordResult>, Boolean>() {
                    @Override
                    public Boolean apply(Response<DelGroupRecordRequest.DelGroupRecordResult> response) throws Exception {
                        return response.isSuccess();
                    }
                })
                .map(new Function<Boolean, Boolean>() {
                    // Local messages and the cached item are deleted only after the server reports
                    // success, so a failed request leaves local history intact. This step comes
                    // before observeOn, so it runs on the thread executeRx emits on rather than on
                    // the main thread.
                    @Override
                    public Boolean apply(Boolean succeed) throws Exception {
                        if (succeed) {
                            //成功情况下再删除本地记录
                            XTMessageDataHelper helper = new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null);
                            helper.deleteMessages(groupId);
                            MsgCacheItem.delMessage(groupId);
                        }

                        return succeed;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean succeed) throws Exception {
                        callback.onRecordDeleted(succeed);
                    }
                });

    }

    public void removeGroupMember(final String personId, String groupId) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(personId)) {
            return;
        }

        DelGroupUserRequest request = new DelGroupUserRequest(null);
        // The request takes a list, so the single person is wrapped in one.
        List<String> personIds = new ArrayList<>();
        personIds.add(personId);
        request.setParam(groupId, personIds);

        NetManager.getInstance().executeRx(request).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<DelGroupUserRequest.DelGroupUserResult>>() {
                    @Override
                    public void accept(Response<DelGroupUserRequest.DelGroupUserResult> response) throws Exception {
                        callback.onMemberRemoved(response.isSuccess(), personId);
                    }
                });
    }

    /**
     * 设置页功能
     *
     * @param isOpen 开关状态是否打开
     * @param key    开关对应功能标识
     */
    public void switchSetting(final boolean isOpen, final String key, String groupId) {
        if (TextUtils.isEmpty(key)) {
            Logger2.writeToChannel("chatsetting", "error: *RequestModel* switchSetting key is null");
            return;
        }

        // Unlike an empty key, which is only logged, an empty group id also notifies the callback.
        if (TextUtils.isEmpty(groupId)) {
            Logger2.writeToChannel("chatsetting", "error: *RequestModel* switchSetting groupId is null");
            callback.onGroupIdMissing();
            return;
        }


        SetGroupStatusRequest setGroupStatusRequest = new SetGroupStatusRequest(null);
        // The sent value is the inverse of the switch: open sends 0 and closed sends 1.
        setGroupStatusRequest.setParams(groupId, key, isOpen ? 0 : 1);

        NetManager.getInstance().executeRx(setGroupStatusRequest).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SetGroupStatusRequest.GroupStatusResult>>() {
                    @Override
                    public void accept(Response<SetGroupStatusRequest.GroupStatusResult> response) throws Exception {
                        // On failure the callback gets the requested state as 1 or 0, and on
                        // success it gets the server's status. Example: isOpen true with a failed
                        // request reports result 1 with succeed false.
                        int result = isOpen ? 1 : 0;
                        if (response.isSuccess()) {
                            result = response.getResult().status;
                        }

                        Logger2.writeToChannel("chatsetting", "pro: *RequestModel* switchSetting network finish");
                        callback.onSwitchResult(response.isSuccess(), key, result);
                    }
                });
    }
}
