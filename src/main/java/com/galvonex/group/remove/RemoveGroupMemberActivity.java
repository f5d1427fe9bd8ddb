/*
 * Screen for picking group members to remove, in one of two modes. When launched by
 * startForResult, it confirms the choice in a dialog and asks RemoveGroupMemberViewModel to remove
 * the members on the server. The view model then publishes a result Intent, which the activity
 * observes, returns as RESULT_OK and finishes on. When launched through createIntent, it only
 * selects: the picked ids go back under "personIds" and no request is sent. The intent extras
 * decide the mode and whether select-all is offered. The member list comes from the passed ids or
 * from the group id put on the intent.
 */
package com.galvonex.group.remove;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.widget.BottomSelectedLayout;
import com.alnedex.im.R;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.group.abs.AbsSelectGroupMemberActivity;
import com.galvonex.group.abs.AbsSelectGroupMemberAdapter;
import com.galvonex.group.abs.NormalSelectedGroupMemberAdapter;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.List;

public class RemoveGroupMemberActivity extends AbsSelectGroupMemberActivity {
    /**
     * Kept as a field because the confirm dialog's click listener calls removeMembers on it.
     */
    private RemoveGroupMemberViewModel viewModel;

    /**
     * True only when launched through createIntent; it switches onConfirmSelected from removing
     * members to returning ids.
     */
    private boolean selectOnly;
    private boolean showSelectAll = true;

    public static void startForResult(Activity activity, String groupId, int reqCode) {
        Intent intent = new Intent(activity, RemoveGroupMemberActivity.class);
        putGroupId(intent, groupId);
        activity.startActivityForResult(intent, reqCode);
    }

    public static Intent createIntent(Context context, ArrayList<String> memberIds) {
        Intent intent = new Intent(context, RemoveGroupMemberActivity.class);
        // Sets selectOnly to true and showSelectAll to false, while startForResult leaves both
        // extras unset, so onCreate falls back to false and true.
        intent.putExtra("selectOnly", true);
        intent.putExtra("showSelectAll", false);
        intent.putStringArrayListExtra("personIds", memberIds);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so the fields already hold their values if
        // the base class's setup calls overridden hooks such as isSelectAllShown.
        selectOnly = getIntent().getBooleanExtra("selectOnly", false);
        showSelectAll = getIntent().getBooleanExtra("showSelectAll", true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.delete_group_member);
    }

    @Override
    protected AbsSelectGroupMemberAdapter createAdapter(List<PersonDetail> details) {
        return new NormalSelectedGroupMemberAdapter(this, details);
    }

    @Override
    protected boolean isSelectAllShown() {
        return showSelectAll;
    }

    @Override
    protected AbsGroupMemberViewModel createViewModel() {
        viewModel = RemoveGroupMemberViewModel.getInstance(this);
        // Only createIntent sets this extra; when it is absent, the view model keeps whatever
        // group it already has.
        List<String> memberIds = getIntent().getStringArrayListExtra("personIds");
        if (memberIds != null) {
            List<PersonDetail> details = PersonCache.getInstance().getDetails(memberIds);
            if (details == null) {
                details = new ArrayList<>();
            }
            // 外部成员特殊处理
            boolean includeExt = false;
            for (int i = 0; i < memberIds.size(); i++) {
                String eid = memberIds.get(i);
                if (!TextUtils.isEmpty(eid) && eid.endsWith(AppConfig.extSuffix)) {
                    includeExt = true;
                    break;
                }
            }
            Group group = new Group();
            group.paticipant = details;
            // The local group's id is the activity class name, with "_ext" added when any passed
            // id ends with AppConfig.extSuffix; for example, ids ["a", "b" + extSuffix] stop the
            // scan at index 1 and yield the class name followed by "_ext".
            group.groupId = getClass().getName();
            if (includeExt) {
                group.groupId += "_ext";
            }
            viewModel.setGroup(group);
        }
        // Fires after a server removal succeeds; only removeMembers sets this value, while the
        // select-only path finishes on its own.
        viewModel.getResultLiveData().observe(this, new Observer<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                // 返回删除结果并关闭页面
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        return viewModel;
    }

    @Override
    protected BottomSelectedLayout.ConfirmTextStyle createConfirmTexts() {
        return new BottomSelectedLayout.ConfirmTextStyle(R.string.group_member_confirm_delete, R.string.group_member_confirm_delete_format);
    }

    @Override
    protected void onConfirmSelected(List<PersonDetail> selected) {
        // The removal branch reads selected with get(0), so the list must hold at least one
        // person; with three people, the tip names the first one and gives the count 3.
        if (!selectOnly) {
            String info;
            if (selected.size() == 1) {
                info = ResourceUtils.getFormattedString(R.string.group_member_tip_delete, selected.get(0).name);
            } else {
                info = ResourceUtils.getFormattedString(R.string.group_member_tip_delete_mul, selected.get(0).name, selected.size());
            }
            DialogUtils.createDialogWithTwoTexts(this, this.getString(R.string.tip), info,
                    this.getString(R.string.dialog_resend_cancle), null,
                    this.getString(R.string.sure), new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            viewModel.removeMembers(selected);
                        }
                    });
        } else {
            // Null details and empty ids are dropped, so the returned list can be shorter than the
            // selection.
            ArrayList<String> selectedIds = new ArrayList<>();
            for (PersonDetail detail : selected) {
                if (detail != null && !TextUtils.isEmpty(detail.id)) {
                    selectedIds.add(detail.id);
                }
            }
            Intent data = new Intent();
            data.putStringArrayListExtra("personIds", selectedIds);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
