package com.galvonex.ui.activity.chatSetting;

import com.dornemex.eas.eclite.model.Group;

/**
 * What the group's admin settings screen shows for its presenter: the group, each permission
 * switch, the disband dialogs and the outcome of each change.
 */
public interface GroupSettingContract {
    interface DimenRes {
        void updateGroupView(Group group);

        void setAddExtSwitchChecked(boolean checked);

        void setExitGroupNoticeSwitchChecked(boolean checked);

        void setOnlyManagerSetPinSwitchChecked(boolean checked);

        void setOnlyManagerAtAllSwitchChecked(boolean checked);

        void setOnlyManagerEditNameSwitchChecked(boolean checked);

        void setOnlyManagerAddMemberSwitchChecked(boolean checked);

        void setAdminAuditSwitchChecked(boolean checked);

        void setGroupBannedSwitchChecked(boolean checked);

        void setViewHistorySwitchChecked(boolean checked);

        void showDeptGroupDisbandTip();

        void showDisbandGroupConfirm();

        void onChangeToNormalGroupSuccess();

        void onGroupDissolved();

        void showToast(String message);

        boolean isActivityFinish();

        void finishActivity();
    }
}
