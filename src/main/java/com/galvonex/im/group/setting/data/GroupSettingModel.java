/*
 * Backs the group settings screen. It reads the launch extras, asks SettingModel to load the
 * group, sends renames, record deletion, quitting and option switches through RequestModel, and
 * hands member selection to CreateGroupPresenter, passing each outcome on to the
 * GroupSettingPresenter. The current Group is shared state set by updateGroup, setCurrentGroup and
 * reloadGroup, and deleteGroup, quitGroup and updateGroupOption return early while it is null.
 * Session flags such as deleteAll, quitGroup and clickPinList are written into the result intent
 * by finishWithResult.
 */
package com.galvonex.im.group.setting.data;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.foldablescreen.utils.FoldUIConfigUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.model.GroupIdHolder;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.alnedex.im.R;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.im.group.setting.ui.GroupSettingPresenter;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.audio.control.MeetingAudioManager;
import com.galvonex.search.navigation.SearchNavigator;

public class GroupSettingModel {
    private Activity mActivity;

    private String groupId;
    private String header ;
    private boolean setNameMode = false;
    boolean markAllAsRead = false;// 会话中是否有设置 全部标记为已读的操作
    boolean deleteAll = false;// 会话中是否有设置 全部删除的操作
    private boolean quitGroup = false;
    private boolean clickPinList = false;
    private int searchType = -1;
    /**
     * Makes sure updateGroup asks for the participant refresh at most once per model instance.
     */
    private boolean participantsRequested = false;

    private GroupClassifyEntity classifyEntity;
    private SettingModel groupInfoLoader;
    /**
     * Null until a group is supplied; several actions below do nothing until it is set.
     */
    private Group currentGroup;
    private GroupSettingPresenter settingView;
    private RequestModel groupOperator;
    private CreateGroupPresenter intentHandler;
    /**
     * 消息横幅进入会话时，会携带消息来源
     */
    private String msgBannerSourceId;
    private String userId;
    private String userName;

    /**
     * The view must be assigned before initIntentData, which reads the extras through
     * settingView.getIntent(). The loader is created after that because initGroup needs the
     * groupId, userId, title and header those extras fill in.
     */
    public GroupSettingModel(Activity activity, GroupSettingPresenter settingView) {


        this.settingView = settingView;
        this.mActivity = activity;
        initIntentData();

        groupInfoLoader = new SettingModel(this);
        groupInfoLoader.initGroup(groupId, userId, userName, header);
        // RequestModel reports each server operation through this callback, which updates the
        // local group and database before notifying the view.
        groupOperator = new RequestModel(new RequestModel.RequestCallback() {
            @Override
            public void onGroupNameUpdated(boolean saved, String groupName) {
                if (saved) {
                    GroupSettingModel.this.currentGroup.groupName = groupName;
                    XTMessageDataHelper dataHelper = new XTMessageDataHelper(MelvenixApplication.getContext());
                    // The external-group flag is passed to the helper before updateGroup writes
                    // the renamed group.
                    dataHelper.setExtGroup(GroupSettingModel.this.currentGroup.isExtGroup());
                    dataHelper.updateGroup(GroupSettingModel.this.currentGroup);
                    GroupSettingModel.this.settingView.refreshOptions();
                    TrackUtils.reportEvent("session_settings_namemodify_ok");
                } else {
                    GroupSettingModel.this.settingView.showToast(ResourceUtils.getStringById(R.string.ext_515));
                }

                // In set-name mode the screen closes after the rename answer, whether or not it
                // succeeded.
                if (GroupSettingModel.this.setNameMode) {
                    GroupSettingModel.this.finishWithResult(null);
                }
            }

            @Override
            public void onRecordDeleted(boolean deleteAll) {
                // Kept so that finishWithResult can report DeleteAll to the caller.
                GroupSettingModel.this.deleteAll = deleteAll;
                GroupSettingModel.this.settingView.updateNotify(deleteAll);
            }

            @Override
            public void onMemberRemoved(boolean quitSuccess, String personId) {
                handleQuitResult(quitSuccess, personId);
            }

            @Override
            public void onSwitchResult(boolean status, String id, int flag) {
                // The new flag is stored and persisted only when the server accepted it and a
                // group is loaded; the view is told the result in every case.
                if (status && currentGroup != null) {
                    currentGroup.status = flag;
                    XTMessageDataHelper dataHelper = new XTMessageDataHelper(MelvenixApplication.getContext());
                    dataHelper.updateGroupStatus(currentGroup);
                }
                settingView.onChangeResult(status, id);
            }

            @Override
            public void onGroupIdMissing() {
                GroupSettingModel.this.settingView.refreshAfterUpdate();
            }
        });
        intentHandler = new CreateGroupPresenter(activity, this, new CreateGroupPresenter.CreateGroupView() {
            @Override
            public void onGroupUpdated(boolean pinned) {
                settingView.openChat(pinned);
            }

            @Override
            public void refreshView() {
                settingView.refresh();
            }

            @Override
            public void onMembersAdded() {
                settingView.refreshParticipants();
            }
        });
    }

    /**
     * IsSetName defaults to false, and each string is null when its key is absent.
     */
    private void initIntentData() {
        Bundle bundle = settingView.getIntent().getExtras();
        setNameMode = bundle.getBoolean("IsSetName", false);
        groupId = bundle.getString("groupId");
        userId = bundle.getString("userId");
        userName = bundle.getString("title");
        header = bundle.getString("header");
        msgBannerSourceId = bundle.getString("msg_banner_source_id");
    }

    public void updateGroup(Group group) {

        this.currentGroup = group;
        settingView.refresh();
        // Example: a type 2 group that arrives with a null or empty paticipantIds list triggers
        // refreshGroup once; later calls with the list still empty only refresh the view.
        if (!participantsRequested && this.currentGroup != null
                && this.currentGroup.groupType == 2
                && (this.currentGroup.paticipantIds == null || this.currentGroup.paticipantIds.size() == 0)) {
            participantsRequested = true;
            groupInfoLoader.refreshGroup(this.currentGroup.groupId);
        }
    }

    /**
     * Only a successful quit by the current user counts as leaving: MeetingAudioManager is
     * released, the local group is deleted and quitGroup is set for the result. If another member
     * was removed, or the call failed, only the view is told.
     */
    public void handleQuitResult(boolean quitSuccess, String personId) {
        boolean isMaster = false;
        if (quitSuccess && Me.get().isCurrentMe(personId)) {
            MeetingAudioManager.release();


            // With no loaded group, an empty id is passed here and in the fold-phone event below.
            groupInfoLoader.deleteLocalGroup(GroupSettingModel.this.currentGroup != null ? GroupSettingModel.this.currentGroup.groupId : "");
            GroupSettingModel.this.quitGroup = true;
            isMaster = true;
            if (FoldUIConfigUtils.isFoldPhone(mActivity)){
                EventBus.post(new GroupIdHolder(GroupSettingModel.this.currentGroup != null ? GroupSettingModel.this.currentGroup.groupId : ""));
            }
        }

        // The first argument is true when the removal failed. isMaster is true only in the
        // self-quit case above.
        GroupSettingModel.this.settingView.onMemberRemoved(!quitSuccess, isMaster, personId);
    }

    public void setCurrentGroup(Group group) {
        this.currentGroup = group;
    }

    public void hideProgress() {
        settingView.dismissProgress();
    }

    public void showDialog(String message) {
        settingView.showProgress(message);
    }

    /**
     * When nothing was modified, the screen closes only in set-name mode. Otherwise the rename is
     * sent only for a loaded group whose name is editable and when data has a groupname extra; the
     * close then happens in onGroupNameUpdated. The request uses the groupId from the extras.
     */
    public void handleNameResult(boolean modified, Intent data) {
        if (!modified) {
            if (setNameMode) {
                finishWithResult(null);
            }
            return;
        }

        if (currentGroup != null && currentGroup.isCanEditGroupName() && data.hasExtra("groupname")) {
            String groupName = data.getStringExtra("groupname");
            groupOperator.updateGroupName(groupId, groupName);
        }
    }

    public void setQuitGroup(boolean quit) {
        this.quitGroup = quit;
    }

    /**
     * A null argument is replaced by a fresh Intent. groupId is added only when a group is loaded,
     * while all five flags are always added before the view applies the intent.
     */
    public void finishWithResult(Intent result) {
        if (result == null) {
            result = new Intent();
        }
        Group group = currentGroup;
        if (group != null) {
            result.putExtra("groupId", group.groupId);
        }
        result.putExtra("MarkAllAsRead", markAllAsRead);
        result.putExtra("DeleteAll", deleteAll);
        result.putExtra("QuitGroup", quitGroup);
        result.putExtra("SearchType", searchType);
        result.putExtra("is_click_pin_list", clickPinList);
        settingView.applyIntent(result);
    }

    public void showToast(String message) {
        settingView.showToast(message);
    }

    public void openSearch() {
        if (mActivity != null) {
            // Without a loaded group, search opens as if the user were not the group manager.
            boolean groupManagerIsMe = currentGroup != null && currentGroup.isGroupManagerIsMe();
            SearchNavigator.openGroupSearchWithSingleChat(mActivity, groupId, null, null, groupManagerIsMe, false, settingView.isSingleChat());
            mActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
            TrackUtils.reportEventWithParams("group_search_click",null,null);
        }
    }

    public void launchForResult(Intent intent, int requestCode, boolean pinned) {
        intentHandler.onSelectMembers(intent, currentGroup, requestCode, userId, pinned);
    }

    public void handleActivityResult(int resultCode, Intent data) {
        intentHandler.onActivityResult(resultCode, data);
    }

    public String getUserId() {
        return userId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getMsgBannerSourceId() {
        return msgBannerSourceId;
    }

    /**
     * Reads the current group again from Cache and refreshes the view. Nothing is loaded while no
     * group is set.
     */
    public void reloadGroup() {
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            Group group;

            @Override
            public void success(Object ret) {
                // A null result from the load keeps the existing group instead of clearing it.
                if (group != null) {
                    currentGroup = group;
                }
                if (currentGroup == null) return;
                settingView.refresh();
            }

            @Override
            public void run(Object param) throws AbsException {
                if (currentGroup == null) return;
                group = Cache.loadGroup(currentGroup.groupId);
            }

            @Override
            public void onError(Object param, AbsException exception) {
                Logger2.error(exception.getMessage());
            }
        });
    }

    public void setClickPinList(boolean clickPinList) {
        this.clickPinList = clickPinList;
    }

    public void deleteGroup() {
        if (currentGroup == null) {
            return;
        }
        groupOperator.deleteGroupRecord(currentGroup.groupId);
    }

    public void quitGroup() {
        if (currentGroup == null) {
            return;
        }
        // External groups identify the user by the external id, others by the regular id.
        String personId = currentGroup.isExtGroup() ? Me.get().getExtId() : Me.get().id;
        groupOperator.removeGroupMember(personId, currentGroup.groupId);
    }

    public void updateGroupOption(boolean enable, String name) {
        if (this.currentGroup == null) {
            return;
        }
        groupOperator.switchSetting(enable, name, currentGroup.groupId);
    }

    /**
     * 群分类实体
     */
    public GroupClassifyEntity getClassifyEntity() {
        return classifyEntity;
    }

    public void setClassifyEntity(GroupClassifyEntity entity) {
        classifyEntity = entity;
    }

    public Group getCurrentGroup() {
        return currentGroup;
    }

    public boolean isDataLoaded() {
        return groupInfoLoader.isSpaceMainUser();
    }
}
