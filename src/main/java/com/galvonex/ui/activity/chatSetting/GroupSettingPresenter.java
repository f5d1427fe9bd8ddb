/*
 * Presenter for a group chat's settings screen, holding one Group in currentGroup and sending
 * every UI effect through the view it is given. setGroup shows the passed group, then
 * loadGroupById re-reads it from Cache on an io thread and shows the result on the main thread.
 * Each toggle sends one key/value pair to the server, through either EcliteRequestSender with a
 * callback or NetManager.executeRx observed on the main thread. On success the returned status
 * replaces currentGroup.status and the group is saved with XTMessageDataHelper; on failure a toast
 * is shown and a switch is set back. Because every method reads currentGroup, setGroup has to run
 * before the rest.
 */
package com.galvonex.ui.activity.chatSetting;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupStatusResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.eas.eclite.ui.contact.request.UbindDeptGroupRequest;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ChangeToNormalGroupRequest;
import com.galvonex.request.DissolveGroupRequest;
import com.galvonex.request.SetGroupStatusRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class GroupSettingPresenter {

    private static final String TAG = "a";

    /**
     * Shared by every method: setGroup and the cache load replace it, and each successful toggle
     * changes its status or groupClass in place before saving the same object.
     */
    private Group currentGroup;

    /**
     * All UI output goes through this view; the presenter never touches widgets itself.
     */
    private final GroupSettingContract.DimenRes view;

    public GroupSettingPresenter(GroupSettingContract.DimenRes view) {
        this.view = view;
    }

    /**
     * A null group closes the screen at once. Otherwise the passed group is shown immediately and
     * then loaded again from the cache, so the view can be updated twice: first with the passed
     * data and then with the cached copy.
     */
    public void setGroup(Group group) {
        if (group == null) {
            view.finishActivity();
            return;
        }
        this.currentGroup = group;
        view.updateGroupView(group);
        loadGroupById(this.currentGroup.groupId);
    }

    /**
     * An empty or null id finishes the activity rather than querying the cache. setGroup and
     * reloadGroup both come through here.
     */
    public void loadGroupById(final String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            view.finishActivity();
            return;
        }
        Observable.create(new ObservableOnSubscribe<Group>() {
            @Override
            public void subscribe(ObservableEmitter<Group> e) throws Exception {
                // The cache result replaces currentGroup only when it is non-null. Otherwise
                // nothing is emitted and the view and currentGroup keep their old data.
                Group cached = Cache.loadGroup(groupId);
                if (cached != null) {
                    currentGroup = cached;
                    e.onNext(cached);
                }
                // Completing even when nothing was emitted ends the stream in both cases, so a
                // cache miss leaves the view untouched.
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Only Group values are emitted by the source above, which is what this
                        // cast relies on.
                        applyGroup((Group) o);
                    }

                    public void applyGroup(Group group) throws Exception {
                        view.updateGroupView(group);
                    }
                });

    }

    public void reloadGroup() {
        // Without a group there is no id to reload, so the call does nothing.
        if (currentGroup == null) return;
        loadGroupById(currentGroup.groupId);
    }

    /**
     * 切换外部联系人开放
     */
    public void toggleAddExtPermission() {
        if (currentGroup == null) return;
        // The value sent is 1 when isCanAddExt() currently returns true and 0 when it returns
        // false; for example, a group where it is true sends forbidCovertGroup = 1.
        final int newValue = currentGroup.isCanAddExt() ? 1 : 0;
        com.dornemex.eas.eclite.message.SetGroupStatusRequest dp = new com.dornemex.eas.eclite.message.SetGroupStatusRequest();
        GroupStatusResponse response = new GroupStatusResponse();
        dp.groupId = currentGroup.groupId;
        dp.value = newValue;
        dp.key = "forbidCovertGroup";
        // The callback receives an InviteResult; on success it is cast to GroupStatusResponse, so
        // the sender must hand back that type for the status to be read.
        EcliteRequestSender.send(dp, response, new ResultCallback() {
            @Override
            public void onResult(Object object) {
                final InviteResult result = (InviteResult) object;
                handleResult(result);
            }

            public void handleResult(InviteResult result) {
                if (result.isSuccess()) {
                    //成功
                    GroupStatusResponse response = (GroupStatusResponse) result;
                    // The server's status replaces the local one and the same group object is
                    // written to local storage, so the cached copy matches what the screen holds.
                    currentGroup.status = response.status;
                    new XTMessageDataHelper(MelvenixApplication.getContext()).saveGroup(currentGroup);
                } else {
                    //失败
                    /**
                     * 1：开放权限。0：关闭权限
                     */
                    if (newValue == 1) {
                        view.showToast(ResourceUtils.getString(R.string.open_add_ext_premission_fail));
                    } else {
                        view.showToast(ResourceUtils.getString(R.string.close_add_ext_premission_fail));
                    }
                    //恢复滑竿状态
                    view.setAddExtSwitchChecked(newValue == 1);
                }
            }
        });
    }

    /**
     * 切换退出群聊是否发送消息
     */
    public void toggleExitGroupSendMsg() {
        if (currentGroup == null || TextUtils.isEmpty(currentGroup.groupId)) return;
        SetGroupStatusRequest request = new SetGroupStatusRequest(null);
        // Sends the opposite of the current flag: when isExitGroupNotice() is true the request
        // carries exitGroupSendMsg = 0, and when it is false it carries 1.
        int value = !currentGroup.isExitGroupNotice() ? 1 : 0;
        request.setParams(currentGroup.groupId, "exitGroupSendMsg", value);
        NetManager.getInstance().executeRx(request).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<SetGroupStatusRequest.GroupStatusResult>>() {
            @Override
            public void accept(Response<SetGroupStatusRequest.GroupStatusResult> response) throws Exception {
                if (response.isSuccess()) {
                    currentGroup.status = response.getResult().status;
                    new XTMessageDataHelper(MelvenixApplication.getContext()).saveGroup(currentGroup);
                } else {
                    // On failure currentGroup has not changed, so the flag still holds the state
                    // before the tap. If it was on, the user was turning it off, hence
                    // close_failed; the switch is then reset to that old state.
                    view.showToast(currentGroup.isExitGroupNotice() ? ResourceUtils.getString(R.string.close_failed) : ResourceUtils.getString(R.string.open_failed));
                    view.setExitGroupNoticeSwitchChecked(currentGroup.isExitGroupNotice());
                }
            }
        });
    }

    public void togglePin() {
        if (currentGroup == null || TextUtils.isEmpty(currentGroup.groupId)) return;
        SetGroupStatusRequest request = new SetGroupStatusRequest(null);
        // Same pattern as the exit-notice toggle with the key "pin": the value is the inverse of
        // isOnlyManagerCanSetPin(), and a failure resets the switch from the unchanged group.
        int value = !currentGroup.isOnlyManagerCanSetPin() ? 1 : 0;
        request.setParams(currentGroup.groupId, "pin", value);
        NetManager.getInstance().executeRx(request).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<SetGroupStatusRequest.GroupStatusResult>>() {
            @Override
            public void accept(Response<SetGroupStatusRequest.GroupStatusResult> response) throws Exception {
                if (response.isSuccess()) {
                    currentGroup.status = response.getResult().status;
                    new XTMessageDataHelper(MelvenixApplication.getContext()).saveGroup(currentGroup);
                } else {
                    view.showToast(currentGroup.isOnlyManagerCanSetPin() ? ResourceUtils.getString(R.string.close_failed) : ResourceUtils.getString(R.string.open_failed));
                    view.setOnlyManagerSetPinSwitchChecked(currentGroup.isOnlyManagerCanSetPin());
                }
            }
        });
    }

    public void toggleMemberAtAll() {
        if (currentGroup == null || TextUtils.isEmpty(currentGroup.groupId)) return;
        SetGroupStatusRequest request = new SetGroupStatusRequest(null);
        // Unlike its neighbours this value is not inverted: it is 1 when isOnlyManagerCanAtAll()
        // is currently true and 0 when it is false.
        int value = currentGroup.isOnlyManagerCanAtAll() ? 1 : 0;
        request.setParams(currentGroup.groupId, "memberAtAll", value);
        NetManager.getInstance().executeRx(request).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<SetGroupStatusRequest.GroupStatusResult>>() {
            @Override
            public void accept(Response<SetGroupStatusRequest.GroupStatusResult> response) throws Exception {
                if (response.isSuccess()) {
                    currentGroup.status = response.getResult().status;
                    new XTMessageDataHelper(MelvenixApplication.getContext()).saveGroup(currentGroup);
                    // Checked after status was replaced, so the analytics label records the state
                    // the server returned, not the one requested.
                    if (currentGroup.isOnlyManagerCanAtAll()) {
                        AnalyticsTracker.trackEventWithLabel("group chat", "manage group_click",
                                "仅管理员可艾特所有人 开");
                    } else {
                        AnalyticsTracker.trackEventWithLabel("group chat", "manage group_click",
                                "仅管理员可艾特所有人 关");
                    }
                } else {
                    view.showToast(currentGroup.isOnlyManagerCanAtAll() ? ResourceUtils.getString(R.string.close_failed) : ResourceUtils.getString(R.string.open_failed));
                    view.setOnlyManagerAtAllSwitchChecked(currentGroup.isOnlyManagerCanAtAll());
                }
            }
        });
    }

    public void toggleForbidChangeName() {
        if (currentGroup == null || TextUtils.isEmpty(currentGroup.groupId)) return;
        SetGroupStatusRequest request = new SetGroupStatusRequest(null);
        // Sends forbidChangeName as the inverse of isOnlyManagerCanEditGroupName(); for example, a
        // group where it is false sends 1.
        int value = !currentGroup.isOnlyManagerCanEditGroupName() ? 1 : 0;
        request.setParams(currentGroup.groupId, "forbidChangeName", value);
        NetManager.getInstance().executeRx(request).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<SetGroupStatusRequest.GroupStatusResult>>() {
            @Override
            public void accept(Response<SetGroupStatusRequest.GroupStatusResult> response) throws Exception {
                if (response.isSuccess()) {
                    currentGroup.status = response.getResult().status;
                    new XTMessageDataHelper(MelvenixApplication.getContext()).saveGroup(currentGroup);
                    // The label is chosen after the server status is stored, so it reflects the
                    // confirmed state.
                    if (currentGroup.isOnlyManagerCanEditGroupName()) {
                        AnalyticsTracker.trackEventWithLabel("group chat", "manage group_click",
                                "仅管理员修改群组名称及群头像 开");
                    } else {
                        AnalyticsTracker.trackEventWithLabel("group chat", "manage group_click",
                                "仅管理员修改群组名称及群头像 关");
                    }
                } else {
                    view.showToast(currentGroup.isOnlyManagerCanEditGroupName() ? ResourceUtils.getString(R.string.close_failed) : ResourceUtils.getString(R.string.open_failed));
                    view.setOnlyManagerEditNameSwitchChecked(currentGroup.isOnlyManagerCanEditGroupName());
                }
            }
        });
    }

    public void toggleAddMemberPermission() {
        if (currentGroup == null) return;
        //开启为1
        final int newValue = !currentGroup.isOnylManagerCanAddMember() ? 1 : 0;
        com.dornemex.eas.eclite.message.SetGroupStatusRequest dp = new com.dornemex.eas.eclite.message.SetGroupStatusRequest();
        GroupStatusResponse response = new GroupStatusResponse();
        dp.groupId = currentGroup.groupId;
        dp.value = newValue;
        dp.key = "addusermark";
        EcliteRequestSender.send(dp, response, new ResultCallback() {
            @Override
            public void onResult(Object object) {
                final InviteResult result = (InviteResult) object;
                handleResult(result);
            }

            public void handleResult(InviteResult result) {
                if (result.isSuccess()) {
                    //成功
                    GroupStatusResponse response = (GroupStatusResponse) result;
                    currentGroup.status = response.status;
                    new XTMessageDataHelper(MelvenixApplication.getContext()).saveGroup(currentGroup);
                    // The only Eclite-based toggle that refreshes the whole group view after a
                    // successful change.
                    view.updateGroupView(currentGroup);
                    if (currentGroup.isOnylManagerCanAddMember()) {
                        TrackUtils.traceEvent("event_session_manager_addusermarkopen", "已开启");
                        AnalyticsTracker.trackEventWithLabel("group chat", "manage group_click",
                                "仅管理员可添加成员开");
                    } else {
                        TrackUtils.traceEvent("event_session_manager_addusermarkopen", "已关闭");
                        AnalyticsTracker.trackEventWithLabel("group chat", "manage group_click",
                                "仅管理员可添加成员关");
                    }
                } else {
                    //失败
                    if (newValue == 1) {
                        view.showToast(ResourceUtils.getString(R.string.ext_505));
                    } else {
                        view.showToast(ResourceUtils.getString(R.string.ext_506));
                    }
                    //恢复开关的状态
                    view.setOnlyManagerAddMemberSwitchChecked((newValue == 1) ? false : true);
                }
            }
        });
    }

    /**
     * 设置是否需要管理员审核
     */
    public void toggleAdminAudit() {
        if (currentGroup == null) return;
        // Sends adminAudit = 1 when approval is currently not required and 0 when it is.
        final int newValue = !currentGroup.isAddMemberNeedsManagerApprove() ? 1 : 0;
        com.dornemex.eas.eclite.message.SetGroupStatusRequest dp = new com.dornemex.eas.eclite.message.SetGroupStatusRequest();
        GroupStatusResponse response = new GroupStatusResponse();
        dp.groupId = currentGroup.groupId;
        dp.value = newValue;
        dp.key = "adminAudit";
        EcliteRequestSender.send(dp, response, new ResultCallback() {
            @Override
            public void onResult(Object object) {
                final InviteResult result = (InviteResult) object;
                handleResult(result);
            }

            public void handleResult(InviteResult result) {
                if (result.isSuccess()) {
                    //成功
                    GroupStatusResponse response = (GroupStatusResponse) result;
                    currentGroup.status = response.status;
                    new XTMessageDataHelper(MelvenixApplication.getContext()).saveGroup(currentGroup);
                    if (currentGroup.isAddMemberNeedsManagerApprove()) {
                        AnalyticsTracker.trackEventWithLabel("group chat", "manage group_click",
                                "入群需要管理员同意 开");
                    } else {
                        AnalyticsTracker.trackEventWithLabel("group chat", "manage group_click",
                                "入群需要管理员同意 关");
                    }
                } else {
                    //失败
                    if (newValue == 0) {
                        view.setAdminAuditSwitchChecked(true);
                        view.showToast(ResourceUtils.getString(R.string.ext_563));
                    } else {
                        view.setAdminAuditSwitchChecked(false);
                        view.showToast(ResourceUtils.getString(R.string.ext_564));
                    }
                }
            }
        });
    }

    /**
     * 设置成员退群时是否给管理员发消息
     */
    public void toggleExitGroupManagerSendMsg() {
        if (currentGroup == null) return;
        // The value is 1 when isWhenSameOneLeavesGroupChat() is currently true and 0 when it is
        // false; the key sent is exitGroupManagerSendMsg.
        final int newValue = currentGroup.isWhenSameOneLeavesGroupChat() ? 1 : 0;
        com.dornemex.eas.eclite.message.SetGroupStatusRequest dp = new com.dornemex.eas.eclite.message.SetGroupStatusRequest();
        GroupStatusResponse response = new GroupStatusResponse();
        dp.groupId = currentGroup.groupId;
        dp.value = newValue;
        dp.key = "exitGroupManagerSendMsg";
        EcliteRequestSender.send(dp, response, new ResultCallback() {
            @Override
            public void onResult(Object object) {
                final InviteResult result = (InviteResult) object;
                handleResult(result);
            }

            public void handleResult(InviteResult result) {
                if (result.isSuccess()) {
                    //成功
                    GroupStatusResponse response = (GroupStatusResponse) result;
                    currentGroup.status = response.status;
                    new XTMessageDataHelper(MelvenixApplication.getContext()).saveGroup(currentGroup);
                    if (currentGroup.isWhenSameOneLeavesGroupChat()) {
                    }
                } else {
                    //失败
                    if (newValue == 0) {
                        view.setExitGroupNoticeSwitchChecked(false);
                        view.showToast(ResourceUtils.getString(R.string.ext_590));
                    } else {
                        view.setExitGroupNoticeSwitchChecked(true);
                        view.showToast(ResourceUtils.getString(R.string.ext_589));
                    }
                }
            }
        });
    }


    /**
     * Department groups get an explanatory tip instead of the disband confirmation, and only the
     * non-department path reports the two analytics events.
     */
    public void handleDisbandGroup() {
        if (currentGroup == null || TextUtils.isEmpty(currentGroup.groupId)) return;
        if (currentGroup.isDepartGroup()) {
            view.showDeptGroupDisbandTip();
        } else {
            view.showDisbandGroupConfirm();
            TrackUtils.reportEvent("session_settings_dismiss");
            AnalyticsTracker.trackEvent("group chat", "disband group_click");
        }
    }

    /**
     * Reads currentGroup.groupId without checking it, so setGroup must have supplied a group.
     * customName is passed to the request unchanged.
     */
    public void changeToNormalGroup(String customName) {
        ChangeToNormalGroupRequest request = new ChangeToNormalGroupRequest(null);
        request.setParam(currentGroup.groupId, customName);
        NetManager.getInstance().executeRx(request).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<ChangeToNormalGroupRequest.ChangeResult>>() {

                    @Override
                    public void accept(Response<ChangeToNormalGroupRequest.ChangeResult> response) throws Exception {

                        if (response.isSuccess()) {
                            view.onChangeToNormalGroupSuccess();
                        } else {
                            // A failure that arrives after the screen has closed is dropped
                            // without a toast.
                            if (view.isActivityFinish()) return;
                            int errCode = response.getError().getErrorCode();

                            // Error codes 801 and 802 each have their own message; any other
                            // failure code shows the no-network string.
                            if (errCode == 801) {
                                view.showToast(ResourceUtils.getString(R.string.chat_change_to_normal_group_error_msg_801));
                            } else if (errCode == 802) {
                                view.showToast(ResourceUtils.getString(R.string.chat_change_to_normal_group_error_msg_802));
                            } else {
                                view.showToast(ResourceUtils.getString(R.string.request_no_network_1));
                            }
                        }
                    }
                });
    }

    /**
     * Reads currentGroup.groupId directly, so it needs setGroup to have run first.
     */
    public void dissolveGroup() {
        DissolveGroupRequest request = new DissolveGroupRequest(null);
        request.setParam(currentGroup.groupId);
        NetManager.getInstance().executeRx(request).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response>() {

            @Override
            public void accept(Response response) throws Exception {
                // Failure shows the server's error message unless the activity has already
                // finished.
                if (response == null || !response.isSuccess()) {
                    if (view.isActivityFinish()) return;
                    view.showToast(response.getError().getErrorMessage());
                    return;
                }
                view.showToast(ResourceUtils.getString(R.string.toast_67));

                // The two local deletions below run before the activity check, so local data for
                // the group is removed even when the screen has already closed.
                if (TextUtils.isEmpty(currentGroup.groupId)) return;
                // Two helpers, built with second arguments 0 and 4, each delete the rows stored
                // for this group id.
                new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null).deleteByGroupId(currentGroup.groupId);
                new XTMessageDataHelper(MelvenixApplication.getContext(), 4, null).deleteByGroupId(currentGroup.groupId);

                // The view is told about the dissolution and closed only while it is still alive.
                if (view.isActivityFinish()) return;
                view.onGroupDissolved();
                view.finishActivity();
            }
        });
    }

    /**
     * Uses the callback-style enqueue rather than executeRx; the callback is attached when the
     * request is built, and the group id has to be set before enqueue sends it.
     */
    public void unbindDeptGroup() {
        if (currentGroup == null || TextUtils.isEmpty(currentGroup.groupId)) return;
        UbindDeptGroupRequest request = new UbindDeptGroupRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void result) {
                view.showToast(ResourceUtils.getString(R.string.navorg_dept_group_unbind_success_tips));
                // Clearing groupClass locally reflects the unbinding; the view is refreshed and
                // the group saved so later screens read the cleared value.
                currentGroup.groupClass = "";
                view.updateGroupView(currentGroup);
                new XTMessageDataHelper(MelvenixApplication.getContext()).saveGroup(currentGroup);
            }

            @Override
            protected void onFail(NetworkException e) {
                view.showToast(e.getErrorMessage());
            }
        });
        request.setGroupId(currentGroup.groupId);
        NetManager.getInstance().enqueue(request);
    }

    public void toggleGroupBanned() {
        if (currentGroup == null) return;

        SetGroupStatusRequest request = new SetGroupStatusRequest(null);

        // Sends banned = 1 when the group is not currently banned and 0 when it is.
        int banned = !currentGroup.isGroupBanned() ? 1 : 0;

        request.setParams(currentGroup.groupId, "banned", banned);
        NetManager.getInstance()
                .executeRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SetGroupStatusRequest.GroupStatusResult>>() {
                    @Override
                    public void accept(Response<SetGroupStatusRequest.GroupStatusResult> response) throws Exception {
                        // Responses that arrive after the activity has finished are ignored
                        // entirely: no toast, no status update and no save.
                        if (view.isActivityFinish()) return;

                        if (response != null && response.isSuccess()) {
                            currentGroup.status = response.getResult().status;

                            // Decided from the status just returned, so the toast and label
                            // describe the server's confirmed state.
                            if (currentGroup.isGroupBanned()) {
                                view.showToast(ResourceUtils.getString(R.string.toast_62));
                                AnalyticsTracker.trackEventWithLabel("group chat", "manage group_click",
                                        "全员禁言 开");
                            } else {
                                view.showToast(ResourceUtils.getString(R.string.toast_63));
                                AnalyticsTracker.trackEventWithLabel("group chat", "manage group_click",
                                        "全员禁言 关");
                            }
                            new XTMessageDataHelper(MelvenixApplication.getContext()).saveGroup(currentGroup);
                        } else {
                            view.showToast(response.getError().getErrorMessage());
                        }
                        // Runs after both branches: on success it shows the new state, and on
                        // failure currentGroup is unchanged, so the switch goes back to its state
                        // before the tap.
                        view.setGroupBannedSwitchChecked(currentGroup.isGroupBanned());
                    }
                });
    }

    public void toggleHistoryMsg() {
        if (currentGroup == null) return;

        SetGroupStatusRequest request = new SetGroupStatusRequest(null);

        // Sends historyMsg = 1 when new members currently cannot view history and 0 when they can.
        int historyMsg = !currentGroup.isNewMemberCanViewHistory() ? 1 : 0;

        request.setParams(currentGroup.groupId, "historyMsg", historyMsg);
        NetManager.getInstance()
                .executeRx(request).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SetGroupStatusRequest.GroupStatusResult>>() {
                    @Override
                    public void accept(Response<SetGroupStatusRequest.GroupStatusResult> response) throws Exception {
                        // As in the ban toggle, a response after the screen closed is dropped
                        // before anything is updated.
                        if (view.isActivityFinish()) return;
                        if (response != null && response.isSuccess()) {
                            currentGroup.status = response.getResult().status;
                            if (currentGroup.isNewMemberCanViewHistory()) {
                                view.showToast(ResourceUtils.getString(R.string.toast_91));
                                AnalyticsTracker.trackEventWithLabel("group chat", "manage group_click",
                                        "新成员可查看聊天记录 开");
                            } else {
                                view.showToast(ResourceUtils.getString(R.string.toast_92));
                                AnalyticsTracker.trackEventWithLabel("group chat", "manage group_click",
                                        "新成员可查看聊天记录 关");
                            }
                            new XTMessageDataHelper(MelvenixApplication.getContext()).saveGroup(currentGroup);
                        } else {
                            view.showToast(response.getError().getErrorMessage());
                        }
                        // Set after either branch, so a failed request puts the switch back to the
                        // unchanged flag and a successful one shows the returned state.
                        view.setViewHistorySwitchChecked(currentGroup.isNewMemberCanViewHistory());
                    }
                });
    }
}
