/*
 * Coordinates the group settings screen: it owns the GroupSettingModel and three view-facing
 * helpers (header, participant grid, options) and links them to GroupSettingActivity. The required
 * order is construction, then init() to bind views and register on EventBus, then refresh() calls,
 * and finally onDestroy() to unregister. User actions start other activities with numeric request
 * codes; onActivityResult dispatches each code to the model or a helper. The model reports back
 * through callbacks such as onMemberRemoved, onChangeResult, updateNotify and refreshAfterUpdate,
 * which close any progress dialog and update the views.
 */
package com.galvonex.im.group.setting.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.ChatSettingGroupNameModifyActivity;
import com.dornemex.eas.eclite.ui.GroupQRCodeActivity;
import com.alnedex.im.R;
import com.galvonex.chatfile.ui.GroupFileMainActivity;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.event.EmptyEvent;
import com.galvonex.im.group.setting.data.GroupSettingModel;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.pin.request.CheckPinRequest;
import com.galvonex.pin.ui.PinListActivity;
import com.galvonex.ui.activity.GroupClassifyActivity;
import com.galvonex.ui.activity.SearchAppMsgActivity;
import com.galvonex.ui.activity.announcement.AnnouncementListActivity;
import com.galvonex.ui.activity.announcement.AnnouncementParams;
import com.galvonex.ui.activity.chatSetting.AdminSettingActivity;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.FileLinkUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GroupSettingPresenter {
    private GroupSettingActivity activity;
    private SettingClickListener headerPresenter;
    private GroupParticipantsPresenter participantsPresenter;
    private BaseFragment optionsPresenter;
    private GroupSettingModel model;
    private SettingDialogHelper toastHelper;

    /**
     * The model is created last, so getGroup() or getModel() called by a helper during
     * construction would find model still null.
     */
    public GroupSettingPresenter(GroupSettingActivity activity) {
        this.activity = activity;
        headerPresenter = new SettingClickListener(activity, this);
        participantsPresenter = new GroupParticipantsPresenter(this.activity, this);
        optionsPresenter = new BaseFragment(this.activity, this);
        toastHelper = new SettingDialogHelper(this.activity);
        model = new GroupSettingModel(this.activity, this);
    }

    /**
     * Called once; greenrobot EventBus throws if the same subscriber registers twice, and
     * onDestroy holds the matching unregister.
     */
    public void init() {
        participantsPresenter.initViews();
        headerPresenter.bindClickListeners();
        optionsPresenter.bindViews();
        EventBus.getDefault().register(this);
    }

    public boolean isSingleChat() {
        // Fails with an exception if the model has no current group.
        return model.getCurrentGroup().isSingleChat();
    }

    public Intent getIntent(){
        return activity.getIntent();
    }

    /**
     * The participant grid is refreshed before isSingleChat() is read, and the title is switched
     * to the single-chat title only in that case.
     */
    public void refresh() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        participantsPresenter.refresh();
        optionsPresenter.refresh();
        headerPresenter.refresh();
        if (isSingleChat()) {
            activity.getTitleBar().setTopTitle(R.string.ext_501_1);
        }
    }

    public void startGroupNameModify() {
        Intent intent = new Intent();
        intent.putExtra("groupname", getGroup().groupName);
        intent.setClass(activity, ChatSettingGroupNameModifyActivity.class);
        // Request 3 comes back to onActivityResult, which passes it to model.handleNameResult
        // whether or not it succeeded.
        activity.startActivityForResult(intent, 3);
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    public void startNicknameModify() {
        Intent intent = new Intent();
        // Opens the same screen as the group name edit; the "biz" extra and request 119 tell
        // nickname editing apart, and an OK result refreshes the nickname option.
        intent.putExtra("biz", "nickname");
        intent.putExtra("groupId", getGroup().groupId);
        intent.setClass(activity, ChatSettingGroupNameModifyActivity.class);
        activity.startActivityForResult(intent, 119);
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    public void openGroupFiles(int checkedCount) {
        Group mGroup = getGroup();
        if (mGroup != null) {
            // Request 4: on OK, onActivityResult updates the red dot and, if data came back,
            // finishes settings with that data marked hasChatFiles.
            GroupFileMainActivity.startForResult(activity, mGroup.groupId, mGroup.isGroupManagerIsMe(), checkedCount, 4);
        }
    }

    public void openSearchMessages() {
        if (getGroup() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, SearchAppMsgActivity.class);
        intent.putExtra("groupId", getGroup().groupId);
        intent.putExtra("IS_SINGLE_CHAT", isSingleChat());
        activity.startActivity(intent);
    }

    public void openPinList() {
        if (getGroup() != null) {
            PinListActivity.start(activity, getGroup());
            // Records in the model that the pin list was opened.
            model.setClickPinList(true);
        }
    }

    public void checkPinState() {
        // On first use of the pin list the red dot is shown without asking the server.
        if (AppPrefs.isFirstEnterPinList()) {
            headerPresenter.setPinRedPointVisible(true);
            return;
        }
        CheckPinRequest request = new CheckPinRequest();
        request.groupId = getGroup().groupId;
        // The result is handled on the main thread because handlePinResponse touches views.
        NetManager.getInstance().rxRequest(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handlePinResponse);
    }

    private void handlePinResponse(Response response) throws Exception {
        if (response.isSuccess()) {
            // The result is cast to int; a nonzero value shows the dot and zero hides it. A failed
            // response leaves the dot as it was.
            headerPresenter.setPinRedPointVisible(((int) response.getResult()) != 0);
        }
    }

    public void reloadGroup() {
        model.reloadGroup();
    }

    public void openSearch() {
        model.openSearch();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.debug("SettingViewHolder", "requestCode = " + requestCode + ", resultCode = " + resultCode);
        // The avatar picker sees every OK result before the dispatch below, whatever the request
        // code.
        if (null != optionsPresenter.avatarPicker && resultCode == Activity.RESULT_OK) {
            optionsPresenter.avatarPicker.onActivityResult(requestCode, data);
        }

        // 群聊名称修改
        if (requestCode == 3) {
            model.handleNameResult(resultCode == Activity.RESULT_OK, data);
        } else if (requestCode == 2 || requestCode == 1) {
            // Codes 1 and 2 are the contact picker launches from openContactSelect; only OK
            // results reach the model, with the request code passed through.
            if (Activity.RESULT_OK != resultCode) {
                return;
            }
            model.launchForResult(data, requestCode, false);
        } else if (requestCode == 4) {
            if (Activity.RESULT_OK != resultCode) {
                return;
            }
            // The red dot is updated from the preference even when no data came back.
            activity.findViewById(R.id.iv_red_point).setVisibility(AppPrefs.isFirstUseGroupFileMultiSelect() ? View.VISIBLE : View.GONE);
            if (data == null) {
                return;
            }
            data.putExtra("hasChatFiles", true);
            model.finishWithResult(data);
            activity.overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
        } else if (requestCode == 112) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // On quit, settings finish with no result. On member deletion, the group named by
                // groupChangeId is loaded from Cache, if present, before the members are reloaded.
                boolean isQuit = data.getBooleanExtra("isQuitGroup", false);
                boolean isDeleteMember = data.getBooleanExtra("isDeleteMember", false);
                if (isQuit) {
                    model.setQuitGroup(true);
                    model.finishWithResult(null);
                } else if (isDeleteMember) {
                    Group g = Cache.loadGroup(data.getStringExtra("groupChangeId"));
                    if (g != null) {
                        model.setCurrentGroup(g);
                    }
                    reloadMembers();
                }
            }
        } else if (requestCode == 113 || requestCode == 5) {
            // Shared by the member list (113) and admin settings (5). -2 is neither RESULT_OK (-1)
            // nor RESULT_CANCELED (0); it closes settings, and every other code reloads members.
            if (-2 == resultCode) {
                model.finishWithResult(null);
            } else {
                reloadMembers();
            }
        } else if (requestCode == 116) {
            // The robot option is refreshed for any result code, the same as for 117.
            optionsPresenter.refreshRobot();
        } else if (requestCode == 114) { // 改变标签返回
            if (Activity.RESULT_OK != resultCode) {
                return;
            }
            if (data == null) {
                return;
            }
            GroupClassifyEntity tag = (GroupClassifyEntity) data.getSerializableExtra("tag_change_classify");
            // A missing tag or a tag with an empty name shows the "none" string, while the model
            // still stores the tag as returned, possibly null.
            String title = tag != null && (!StringUtils2.isEmpty(tag.name)) ? tag.name : activity.getString(R.string.none);
            optionsPresenter.setClassifyName(title);
            model.setClassifyEntity(tag);
        } else if (requestCode == 117) {
            optionsPresenter.refreshRobot();
        } else if (requestCode == 118) {
            if (data != null) {
                // Adds this chat's group and user ids to the returned data before the model
                // handles it.
                data.putExtra("originalGroupId", getGroupId());
                data.putExtra("chatUserId", getUserId());
            }
            model.handleActivityResult(resultCode, data);
        } else if (119 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                optionsPresenter.refreshNickname();
            }
        }
    }

    public void dismissProgress() {
        toastHelper.dismissDialog();
    }

    public void showProgress(String message) {
        toastHelper.showDialog(message);
    }

    public void showToast(String message) {
        toastHelper.showToast(message);
    }

    /**
     * A null intent lets the model build the finishing result; otherwise the given intent is
     * returned through the activity.
     */
    public void applyIntent(Intent intent) {
        if (intent == null) {
            model.finishWithResult(null);
        } else {
            activity.finishWithResult(intent);
        }
    }

    public void refreshOptions() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        optionsPresenter.refresh();
    }

    /**
     * Same guard and effect as refreshOptions, but package-private.
     */
    void refreshExtras() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        optionsPresenter.refresh();
    }

    public void openChat(boolean isCreate) {
        Group group = model.getCurrentGroup();
        Intent intent = new Intent();
        intent.setClass(activity, ChatActivity.class);
        // CLEAR_TOP returns to an existing ChatActivity in the task instead of stacking a new one,
        // and this settings screen finishes right after.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isCreate", isCreate);
        intent.putExtra("groupId", group.groupId);
        intent.putExtra("header", group);
        intent.putExtra("title", group.groupName);
        // The userId extra is set only when the group has exactly one participant.
        if (group.paticipant.size() == 1) {
            intent.putExtra("userId", group.paticipant.get(0).id);
        }
        activity.startActivity(intent);
        activity.finish();
    }

    public void refreshParticipants() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        participantsPresenter.refreshParticipants();
    }

    public String getUserId() {
        return model.getUserId();
    }

    public String getGroupId() {
        return model.getGroupId();
    }

    /**
     * The request code (1 or 2) selects the picker mode and comes back to onActivityResult under
     * the same code.
     */
    public void openContactSelect(int requestCode) {
        if (getGroup() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, PersonContactsSelectActivity.class);

        // Groups without an id fall back to checking the user id with FileLinkUtils.
        if (getGroup().groupId != null) {
            if (getGroup().isExtGroup()) {
                intent.putExtra("intent_extra_extfriend", true);
            }
        } else {
            if (FileLinkUtils.isExtGroup(getUserId())) {
                intent.putExtra("intent_extra_extfriend", true);
            }
        }

        // The group is handed to ContactManager's shared instance before the picker starts.
        ContactManager.getInstance().setObject(getGroup());
        if (getGroup().isLinkSpaceGroup()) {
            intent.putExtra("intent_extra_extfriend", false);
        } else {
            intent.putExtra("intent_extra_extfriend", true);
        }

        intent.putExtra("is_from_chatsetting_and_ext_group", getGroup().isExtGroup());
        intent.putExtra("intent_extra_groupid", getGroup().groupId);
        intent.putExtra("intent_extra_from_chatting", true);
        intent.putExtra("intent_is_org_hidden_mode", true);

        Bundle bundle = new Bundle();
        PersonContactUIInfo pcui = new PersonContactUIInfo();
        if (getGroup().isExtGroup() || getGroup().groupType != 2) {
            pcui.setShowMobileContactSelector(true);
            pcui.setShowExtraFriendView(true);
            pcui.setShowOrganizationView(true);
            pcui.setShowGroupView(true);
        } else {
            intent.putExtra("CREATE_EXT_GROUP_REMIND", true);
            intent.putExtra("intent_extra_extfriend", !getGroup().isCanAddExt() && !getGroup().isManager(Me.get().id) ? false : true);
            if (getGroup().isCanAddExt() || getGroup().isManager(Me.get().id)) {
                pcui.setShowMobileContactSelector(true);
                pcui.setShowExtraFriendView(true);
                pcui.setShowOrganizationView(true);
                pcui.setShowGroupView(true);
            } else {
                pcui.setShowMobileContactSelector(false);
                pcui.setShowExtraFriendView(false);
                pcui.setShowOrganizationView(false);
                pcui.setShowGroupView(false);
            }
        }
        pcui.setShowGroupSelectAllBigger100(false);
        pcui.setBottomBtnText(ResourceUtils.getString(R.string.personcontactselect_btnText_confirm));
        pcui.setShowHeaderCompanyRoleTags(false);
        pcui.setShowLinkSpace(true);
        bundle.putSerializable("intent_personcontact_select_personcontactuiinfo", pcui);
        // Request 2 is the add-members mode ("add", recent list without me); any other code uses
        // "creates".
        if (requestCode == 2) {
            intent.putExtra("is_show_ext_recent_list_without_me", true);
        } else {
            intent.putExtra("is_show_ext_recent_list", true);
        }
        intent.putExtra("grouplist", requestCode == 2 ? "add" : "creates");
        intent.putExtra("is_from_create_groupchat", true);
        intent.putExtra("is_from_group_add_persons", true);
        if (getGroup().isCanAddExt()) {
            PersonContactUIInfo personContactUIInfo = new PersonContactUIInfo();
            personContactUIInfo.setShowMobileContactSelector(false);
            personContactUIInfo.setShowExtraFriendView(false);
            intent.putExtra("intent_personcontact_select_personcontactuiinfo", personContactUIInfo);
        }
        PersonContactResultBackType resultType = new PersonContactResultBackType();
        // Asks the picker to return the selected person ids.
        resultType.setNeedSelectPersonId(true);
        bundle.putSerializable("personcontactselect_needresult_type", resultType);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    public void reloadMembers() {
        model.reloadGroup();
    }

    public void openQRCode() {
        Intent intent = new Intent();
        // Unlike most openers here, this one has no null check on the group.
        intent.putExtra("intent_groupId", getGroup().groupId);
        intent.setClass(activity, GroupQRCodeActivity.class);
        activity.startActivity(intent);
        TrackUtils.reportEvent("session_businesschat_code");
    }

    public void openAnnouncements(int requestCode) {
        Intent intent = new Intent(activity, AnnouncementListActivity.class);
        AnnouncementParams params = new AnnouncementParams();
        // Without a group, the announcements open as a non-manager with an empty group id.
        params.setGroupManager(getGroup() != null ? getGroup().isGroupManagerIsMe() : false);
        params.setGroupId(getGroup() != null ? getGroup().groupId : "");
        intent.putExtra(AnnouncementParams.class.getName(), params);
        activity.startActivityForResult(intent, requestCode);
        TrackUtils.reportEvent("session_settings_groupnotice");
    }

    public void openAdminSettings() {
        Intent intent = AdminSettingActivity.createIntent(activity, getGroup().groupId, model.getCurrentGroup());
        // Request 5 shares the result handling of the member list (113).
        activity.startActivityForResult(intent, 5);
    }

    public void confirmClearRecords() {
        DialogUtils.createDefaultDialog((Context) activity, activity.getString(R.string.tip),
                activity.getString(R.string.ext_521),
                activity.getString(R.string.cancel), (MyDialogBase.ButtonClickListener) null, activity.getString(R.string.sure), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        showProgress(activity.getString(R.string.clear_chat_record));
                        // The progress dialog stays up until a later callback such as updateNotify
                        // dismisses it.
                        model.deleteGroup();
                    }
                });
    }

    /** A settings switch (key "push", "chatbox", "favorite" or "top") changed by the user. */
    public void switchSetting(boolean enable, String key) {
        model.updateGroupOption(enable, key);
    }

    public void updateNotify(boolean isNotify) {
        dismissProgress();
        // Closes any progress dialog, such as the one confirmConfirmClearRecords opens, and passes
        // the flag to the options helper's clear-record handler.
        optionsPresenter.onClearRecordResult(isNotify);
    }

    public void confirmQuitGroup() {
        DialogUtils.createDefaultDialog((Context) activity, "",
                activity.getString(R.string.ext_518),
                activity.getString(R.string.cancel), (MyDialogBase.ButtonClickListener) null, activity.getString(R.string.sure), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        showProgress(activity.getString(R.string.quit_group_loading));
                        model.quitGroup();
                    }
                });
    }

    public void onMemberRemoved(boolean error, boolean isQuit, String personId) {
        dismissProgress();
        optionsPresenter.onQuitResult(!error, isQuit);
        // personId must be non-null because equals is called on it. The participant grid refreshes
        // only when the removal succeeded.
        if (!error && getGroup() != null && getGroup().paticipant != null) {
            for (PersonDetail pd : getGroup().paticipant) {
                if (personId.equals(pd.id)) {
                    getGroup().paticipant.remove(pd);
                    // The break is required: removing from paticipant inside its for-each loop and
                    // then continuing would throw ConcurrentModificationException.
                    break;
                }
            }
            participantsPresenter.refresh();
        }
    }

    public void onQuitResult(boolean result, String message) {
        // Shows a progress dialog with an empty message while the model handles the quit result.
        showProgress("");
        model.handleQuitResult(result, message);
    }

    public void onChangeResult(boolean error, String message) {
        dismissProgress();
        optionsPresenter.onSwitchSettingResult(error, message);
    }

    public void refreshAfterUpdate() {
        dismissProgress();
        optionsPresenter.refresh();
    }

    public Group getGroup() {
        return model.getCurrentGroup();
    }

    public GroupClassifyEntity getClassifyEntity() {
        return model.getClassifyEntity();
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Closes any dialog still shown so it does not outlive the activity.
        toastHelper.dismissDialog();
    }

    /**
     * With greenrobot's default thread mode, this runs on the thread that posted the EmptyEvent.
     */
    @Subscribe
    public void onConcernRuleChangeEvent(EmptyEvent event) {
        optionsPresenter.refreshConcern();
    }

    public void openClassify(GroupSettingActivity activity, GroupClassifyEntity groupClassifyEntity) {
        // Uses the activity passed in rather than the field; the result returns as request 114.
        GroupClassifyActivity.startForResult(activity, groupClassifyEntity, model.getCurrentGroup().groupId, 114);
    }

    public GroupSettingModel getModel() {
        // GroupParticipantsPresenter uses this to read the model's isDataLoaded() when it decides
        // on manager flags.
        return model;
    }
}
