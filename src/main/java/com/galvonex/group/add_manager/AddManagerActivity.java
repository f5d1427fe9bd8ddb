package com.galvonex.group.add_manager;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.framework.router.CloudRouter;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.group.abs.AbsSelectGroupMemberActivity;
import com.galvonex.group.select.DefaultSelectGroupMemberViewModel;

import java.util.List;

/**
 * Picks the group members to make administrators, for the router route
 * cloudhub://group_person_manager/select/data/back: the picked members go back to the router's
 * callback ("callback_id"), and closing without confirming reports a cancel.
 */
public class AddManagerActivity extends AbsSelectGroupMemberActivity {

    @Override
    protected AbsGroupMemberViewModel createViewModel() {
        return DefaultSelectGroupMemberViewModel.obtain(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.administrator);
    }

    @Override
    protected boolean isSelectAllShown() {
        return false;
    }

    @Override
    protected void onConfirmSelected(List<PersonDetail> selectedMembers) {
        returnResult(true, selectedMembers);
    }

    @Override
    public void finish() {
        returnResult(false, null);
    }

    private void returnResult(boolean ok, List<PersonDetail> result) {
        CloudRouter.notifyResult(ok, getIntent().getStringExtra("callback_id"), result);
        super.finish();
    }
}
