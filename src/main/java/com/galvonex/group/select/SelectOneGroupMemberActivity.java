/*
 * Single-choice member picker: tapping a member sends the current group and that member back
 * through CloudRouter under callback_id and closes the screen, while any other close reports false
 * with null. The title follows the member count published by LookMemberViewModel.
 */
package com.galvonex.group.select;

import android.util.Pair;

import androidx.lifecycle.Observer;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.framework.router.CloudRouter;
import com.galvonex.group.abs.AbsGroupMemberActivity;
import com.galvonex.group.abs.AbsGroupMemberAdapter;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.group.look.LookGroupMemberAdapter;
import com.galvonex.group.look.LookMemberViewModel;

import java.util.List;

public class SelectOneGroupMemberActivity extends AbsGroupMemberActivity {

    private LookMemberViewModel lookViewModel;

    @Override
    protected AbsGroupMemberViewModel createViewModel() {
        lookViewModel = LookMemberViewModel.getInstance(this);
        // Observed with this activity as lifecycle owner, so title updates stop once the activity
        // is destroyed.
        lookViewModel.getMemberCountData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer count) {
                updateTitle(count);
            }

            public void updateTitle(Integer count) {
                mTitleBar.setTopTitle(ResourceUtils.getStringFormatted(R.string.group_member_format_count, count));
            }
        });
        return lookViewModel;
    }

    @Override
    protected AbsGroupMemberAdapter createAdapter(List<PersonDetail> repository) {
        LookGroupMemberAdapter adapter = new LookGroupMemberAdapter(this, repository);
        adapter.setOnItemClickListener(new AbsGroupMemberAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PersonDetail member, int adapterPosition, int outsiderPosition) {
                // The pair joins the group the view model currently holds with the tapped member;
                // the positions are not used.
                returnResult(true, Pair.create(lookViewModel.getCurrentGroup(), member));
            }
        });
        return adapter;
    }

    @Override
    public void finish() {
        // A close without a choice still answers the caller.
        returnResult(false, null);
    }

    private void returnResult(boolean ok, Pair<Group, PersonDetail> result) {
        String callbackId = getIntent().getStringExtra("callback_id");
        CloudRouter.notifyResult(ok, callbackId, result);
        // super.finish avoids the overridden finish, which would otherwise report a second,
        // cancelled result.
        super.finish();
    }
}
