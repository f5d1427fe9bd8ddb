/*
 * Joins the chat settings view to a GroupSettingPresenter. UI events arrive here and each one
 * calls a single GroupSettingPresenter method. That helper is built with this object, so its
 * display calls come back through the display methods here and go on to the view. Three event
 * methods stay local: onGroupChanged refreshes the group view, onQuit shows the quit result, and
 * updateGroupInfo hands a group to the helper. Neither side holds UI state in this class.
 */
package com.galvonex.ui.activity.chatSetting;

import com.dornemex.eas.eclite.model.Group;

public class ChatSettingPresenterImpl implements ChatSettingContract.ChatSettingPresenter {

    private ChatSettingContract.ChatSettingView view;
    private GroupSettingPresenter controller;

    /**
     * Assigns the view before building the helper, because the helper gets this presenter and may
     * call its display methods, which read view.
     */
    public ChatSettingPresenterImpl(ChatSettingContract.ChatSettingView view) {
        this.view = view;
        controller = new GroupSettingPresenter(this);
    }

    @Override
    public void showLoading() {
        view.showLoading();
    }

    @Override
    public void showGroupInfo(Group mGroup) {
        view.showGroupInfo(mGroup);
    }

    @Override
    public void updateGroupInfo(Group mGroup) {
        controller.setGroup(mGroup);
    }

    /**
     * The event handler names do not match the helper method names they call, for example onOpen
     * calls reloadGroup and onDestroy calls togglePin. Check this mapping before wiring a new UI
     * event.
     */
    @Override
    public void onOpen() {
        controller.reloadGroup();
    }

    @Override
    public void showToast(String msg) {
        view.showToast(msg);
    }

    @Override
    public void setVisible(boolean visible) {
        view.setVisible(visible);
    }

    @Override
    public void onClearClick() {
        controller.toggleForbidChangeName();
    }

    @Override
    public void onCreate() {
        controller.toggleExitGroupSendMsg();
    }

    @Override
    public void onDeleteClick() {
        controller.toggleMemberAtAll();
    }

    @Override
    public void setLinkEnabled(boolean enable) {
        view.setLinkEnabled(enable);
    }

    @Override
    public void setMuteEnabled(boolean enable) {
        view.setMuteEnabled(enable);
    }

    @Override
    public void setShowEnabled(boolean enable) {
        view.setShowEnabled(enable);
    }

    @Override
    public void onToggle() {
        controller.toggleAddExtPermission();
    }

    @Override
    public void onLinkSpaceClick() {
        controller.toggleAddMemberPermission();
    }

    @Override
    public void onLinkSpaceSelect() {
        controller.toggleAdminAudit();
    }

    @Override
    public void onMemberAdded() {
        controller.toggleExitGroupManagerSendMsg();
    }

    @Override
    public void onLinkSpaceShow() {
    controller.handleDisbandGroup();
    }

    @Override
    public void onSettingLoaded() {
    controller.toggleGroupBanned();
    }

    @Override
    public void setNotifyEnabled(boolean enable) {
        view.setNotifyEnabled(enable);
    }

    @Override
    public void setTopEnabled(boolean enable) {
        view.setTopEnabled(enable);
    }

    /**
     * The edit flag drives the mute switch's checked state rather than a separate enabled flag.
     */
    @Override
    public void setEditEnabled(boolean enable) {
        view.setMuteSwitch(enable);
    }

    @Override
    public void setSpaceEnabled(boolean enable) {
        view.setSpaceEnabled(enable);
    }

    @Override
    public void hideLoading() {
        view.hideLoading();
    }

    @Override
    public void onBindGroup() {
        controller.dissolveGroup();
    }

    @Override
    public boolean isActivityFinish() {
        return view.isActivityFinish();
    }

    @Override
    public void dismissDialog() {
        view.dismissDialog();
    }

    /**
     * Stays in this class: it redraws the group view without consulting the helper.
     */
    @Override
    public void onGroupChanged() {
        view.refreshGroupView();
    }

    @Override
    public void onCheckUpdate() {
        controller.unbindDeptGroup();
    }

    @Override
    public void onRefreshRequest() {
        controller.toggleHistoryMsg();
    }

    @Override
    public void setCheckEnabled(boolean enabled) {
        view.setCheckEnabled(enabled);
    }

    @Override
    public void onTextInput(String text) {
        controller.changeToNormalGroup(text);
    }

    /**
     * Shows the quit result directly on the view. No helper call is made.
     */
    @Override
    public void onQuit() {
        view.showQuitResult();
    }

    @Override
    public void onDestroy() {
        controller.togglePin();
    }
}
