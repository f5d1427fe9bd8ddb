/*
 * Defines the two interfaces that split the group chat settings screen into a view and a
 * presenter. ChatSettingView holds the display operations: loading and dialog state, group info,
 * switches, enabled flags, toasts and the quit result. ChatSettingPresenter holds the UI event
 * entry points. It also repeats most display operations, so a helper that holds only the presenter
 * can still drive the screen. ChatSettingPresenterImpl joins the two: it forwards events to a
 * GroupSettingPresenter and forwards that helper's display calls back to the view.
 */
package com.galvonex.ui.activity.chatSetting;

import com.dornemex.eas.eclite.model.Group;

public interface ChatSettingContract {

    public interface ChatSettingView {

        void showLoading();

        void dismissDialog();

        void showGroupInfo(Group group);

        /**
         * The presenter reaches this through its setEditEnabled, not through a method of the same
         * name.
         */
        void setMuteSwitch(boolean val);

        void refreshGroupView();

        void showToast(String msg);

        /**
         * Lets callers check whether the hosting screen is finishing before they touch the UI. The
         * presenter exposes the same check by delegation.
         */
        boolean isActivityFinish();

        void setVisible(boolean visible);

        void setCheckEnabled(boolean enabled);

        void setLinkEnabled(boolean enabled);

        void showQuitResult();

        void setNotifyEnabled(boolean enabled);

        void hideLoading();

        void setTopEnabled(boolean enabled);

        void setMuteEnabled(boolean enabled);

        void setSpaceEnabled(boolean enabled);

        void setShowEnabled(boolean enabled);
    }

    /**
     * Event methods come first, then display methods that mirror ChatSettingView so
     * GroupSettingPresenter can report back through this interface.
     */
    public interface ChatSettingPresenter {
        void onOpen();

        void onCreate();

        void onToggle();

        void onClearClick();

        void onDeleteClick();

        void onQuit();

        void onMemberAdded();

        void onLinkSpaceClick();

        void onLinkSpaceSelect();

        void onLinkSpaceShow();

        void onSettingLoaded();

        void onCheckUpdate();

        void onGroupChanged();

        void onRefreshRequest();

        void onTextInput(String text);

        void onBindGroup();

        void onDestroy();

        void updateGroupInfo(Group mGroup);

        void showGroupInfo(Group mGroup);

        void showLoading();

        void showToast(String msg);

        void setVisible(boolean visible);

        void setNotifyEnabled(boolean enable);

        void setTopEnabled(boolean enable);

        boolean isActivityFinish();

        void dismissDialog();

        void hideLoading();

        void setLinkEnabled(boolean enable);

        void setShowEnabled(boolean enable);

        void setMuteEnabled(boolean enable);

        /**
         * Has no view method of the same name. The implementation routes it to
         * ChatSettingView.setMuteSwitch.
         */
        void setEditEnabled(boolean enable);

        void setSpaceEnabled(boolean enable);

        void setCheckEnabled(boolean enable);
    }
}
