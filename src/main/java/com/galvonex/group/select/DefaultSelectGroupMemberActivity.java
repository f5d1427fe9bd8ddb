/*
 * Multi-select member picker configured from intent extras: preselected open ids, title, whether
 * select-all is shown and a maximum count. Whatever ends the screen reports back through
 * CloudRouter under the caller's callback_id, with the chosen members on confirm and false with
 * null otherwise.
 */
package com.galvonex.group.select;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.framework.router.CloudRouter;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.group.abs.AbsSelectGroupMemberActivity;
import com.galvonex.group.abs.AbsSelectGroupMemberAdapter;
import com.galvonex.group.abs.NormalSelectedGroupMemberAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择群成员页面
 */
public final class DefaultSelectGroupMemberActivity extends AbsSelectGroupMemberActivity {

    private DefaultSelectGroupMemberViewModel viewModel;

    @Override
    protected AbsGroupMemberViewModel createViewModel() {
        viewModel = DefaultSelectGroupMemberViewModel.obtain(this);
        //处理页面传来的参数
        if (getIntent().hasExtra("selectedOpenIds")) {
            ArrayList<String> selectedOpenIds = getIntent().getStringArrayListExtra("selectedOpenIds");
            // The ids are resolved to members in the view model, which createSelectAdapter later
            // passes to the adapter, so this must run before the adapter is built.
            viewModel.setSelectedIds(selectedOpenIds);
        }
        return viewModel;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            mTitleBar.setTopTitle(R.string.person_select_choose_item);
        } else {
            mTitleBar.setTopTitle(title);
        }
    }

    @Override
    protected AbsSelectGroupMemberAdapter createSelectAdapter(List<PersonDetail> repository) {
        return new NormalSelectedGroupMemberAdapter(this, repository, viewModel.getSelectedMembers());
    }

    @Override
    protected boolean canSelectAll() {
        // Select-all is shown unless the caller passes false.
        return getIntent().getBooleanExtra("showSelectAll", true);
    }

    @Override
    protected void onConfirmSelected(List<PersonDetail> selectedMembers) {
        returnResult(true, selectedMembers);
    }

    @Override
    public void finish() {
        // Any close, including back, reports a cancelled result; returnResult calls super.finish
        // so this override does not recurse.
        returnResult(false, null);
    }

    @Override
    protected int getMaxSelectCount() {
        // With no extra, the limit is effectively unbounded.
        return getIntent().getIntExtra("maxSelectCount", Integer.MAX_VALUE);
    }

    private void returnResult(boolean ok, List<PersonDetail> result) {
        String callbackId = getIntent().getStringExtra("callback_id");
        CloudRouter.notifyResult(ok, callbackId, result);
        super.finish();
    }
}
