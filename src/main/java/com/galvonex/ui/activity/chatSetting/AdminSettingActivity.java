/*
 * Builds the admin settings screen from a layout, wires each switch and the disband button to one
 * presenter call, and then hands the presenter the group. The presenter answers through the
 * DimenRes methods. updateGroupView sets every switch from the group, each single setter changes
 * one switch, and the dialog methods ask the user before the presenter unbinds or dissolves.
 * Dissolution only sets the -2 result; the screen closes when finishActivity is called.
 */
package com.galvonex.ui.activity.chatSetting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.util.SafeToast;

/**
 * A group's admin settings: a switch for each permission that its managers set, and disbanding
 * the group. A dissolved group closes the group settings too (result -2).
 */
public class AdminSettingActivity extends BaseFragmentActivity implements GroupSettingContract.DimenRes {
    private static final String EXTRA_GROUP_ID = "extra_group_id";
    private static final String EXTRA_GROUP = "extra_group";

    private GroupSettingPresenter presenter;

    /**
     * Passes both the id and the group; onCreate prefers the group object and uses the id only to
     * load one from the cache.
     */
    public static Intent createIntent(Context context, String groupId, Group group) {
        Intent intent = new Intent(context, AdminSettingActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_GROUP, group);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_admin_setting);
        presenter = new GroupSettingPresenter(this);
        // Each listener forwards the click to the presenter without passing the switch's new
        // state.
        findViewById(R.id.sw_add_ext).setOnClickListener(v -> presenter.toggleAddExtPermission());
        findViewById(R.id.sw_exit_group_notice).setOnClickListener(v -> presenter.toggleExitGroupSendMsg());
        findViewById(R.id.sw_only_manager_set_pin).setOnClickListener(v -> presenter.togglePin());
        findViewById(R.id.sw_only_manager_at_all).setOnClickListener(v -> presenter.toggleMemberAtAll());
        findViewById(R.id.sw_only_manager_edit_name).setOnClickListener(v -> presenter.toggleForbidChangeName());
        findViewById(R.id.sw_only_manager_add_member).setOnClickListener(v -> presenter.toggleAddMemberPermission());
        findViewById(R.id.sw_admin_audit).setOnClickListener(v -> presenter.toggleAdminAudit());
        findViewById(R.id.sw_group_banned).setOnClickListener(v -> presenter.toggleGroupBanned());
        findViewById(R.id.sw_view_history).setOnClickListener(v -> presenter.toggleHistoryMsg());
        findViewById(R.id.btn_disband_group).setOnClickListener(v -> presenter.handleDisbandGroup());
        Group group = (Group) getIntent().getSerializableExtra(EXTRA_GROUP);
        String groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        // Falls back from the passed group to a cache lookup by id; with neither, the presenter
        // gets null.
        presenter.setGroup(group != null ? group : (groupId == null ? null : Cache.loadGroup(groupId)));
    }

    /**
     * Every id passed here must name a CompoundButton in the layout, or the cast throws.
     */
    private void check(int id, boolean checked) {
        ((CompoundButton) findViewById(id)).setChecked(checked);
    }

    /**
     * Sets all nine switches at once from the group; each single setter below changes just one.
     */
    @Override
    public void updateGroupView(Group group) {
        check(R.id.sw_add_ext, group.isCanAddExt());
        check(R.id.sw_exit_group_notice, group.isExitGroupNotice());
        check(R.id.sw_only_manager_set_pin, group.isOnlyManagerCanSetPin());
        check(R.id.sw_only_manager_at_all, group.isOnlyManagerCanAtAll());
        check(R.id.sw_only_manager_edit_name, group.isOnlyManagerCanEditGroupName());
        check(R.id.sw_only_manager_add_member, group.isOnlyManagerCanAddMember());
        check(R.id.sw_admin_audit, group.isAddMemberNeedsManagerApprove());
        check(R.id.sw_group_banned, group.isGroupBanned());
        check(R.id.sw_view_history, group.isNewMemberCanViewHistory());
    }

    @Override
    public void setAddExtSwitchChecked(boolean checked) {
        check(R.id.sw_add_ext, checked);
    }

    @Override
    public void setExitGroupNoticeSwitchChecked(boolean checked) {
        check(R.id.sw_exit_group_notice, checked);
    }

    @Override
    public void setOnlyManagerSetPinSwitchChecked(boolean checked) {
        check(R.id.sw_only_manager_set_pin, checked);
    }

    @Override
    public void setOnlyManagerAtAllSwitchChecked(boolean checked) {
        check(R.id.sw_only_manager_at_all, checked);
    }

    @Override
    public void setOnlyManagerEditNameSwitchChecked(boolean checked) {
        check(R.id.sw_only_manager_edit_name, checked);
    }

    @Override
    public void setOnlyManagerAddMemberSwitchChecked(boolean checked) {
        check(R.id.sw_only_manager_add_member, checked);
    }

    @Override
    public void setAdminAuditSwitchChecked(boolean checked) {
        check(R.id.sw_admin_audit, checked);
    }

    @Override
    public void setGroupBannedSwitchChecked(boolean checked) {
        check(R.id.sw_group_banned, checked);
    }

    @Override
    public void setViewHistorySwitchChecked(boolean checked) {
        check(R.id.sw_view_history, checked);
    }

    @Override
    public void showDeptGroupDisbandTip() {
        // The positive button unbinds the department group through the presenter; cancel closes
        // the dialog and does nothing.
        new AlertDialog.Builder(this)
                .setMessage(R.string.admin_setting_dept_group_disband_tip)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.admin_setting_unbind_dept_group, (d, w) -> presenter.unbindDeptGroup())
                .show();
    }

    @Override
    public void showDisbandGroupConfirm() {
        // Only the positive button reaches presenter.dissolveGroup; cancelling or dismissing does
        // nothing.
        new AlertDialog.Builder(this)
                .setMessage(R.string.admin_setting_disband_confirm)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, w) -> presenter.dissolveGroup())
                .show();
    }

    @Override
    public void onChangeToNormalGroupSuccess() {
        // Reloads the group through the presenter so the screen reflects the change.
        presenter.reloadGroup();
    }

    @Override
    public void onGroupDissolved() {
        // The caller sees -2 and can close its own group settings; this screen stays open until
        // finishActivity runs.
        setResult(-2);
    }

    @Override
    public void showToast(String message) {
        SafeToast.showShortToast(this, message);
    }

    @Override
    public boolean isActivityFinish() {
        // Lets the presenter see whether the activity is already finishing.
        return isFinishing();
    }

    @Override
    public void finishActivity() {
        finish();
    }
}
