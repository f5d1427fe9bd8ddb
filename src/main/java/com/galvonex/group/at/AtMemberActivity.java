package com.galvonex.group.at;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.group.abs.AbsSelectGroupMemberActivity;
import com.galvonex.group.look.LookMemberViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the group members to mention (@) in a message. The result carries the picked persons
 * ("reply_contact_result"), "at_all" when every member was picked, and the caller's
 * "isEnterAtByHand", as MarkBlockHelper.applyReplyIntent reads them.
 */
public class AtMemberActivity extends AbsSelectGroupMemberActivity {

    public static Intent createIntent(Context context, String groupId) {
        Intent intent = new Intent(context, AtMemberActivity.class);
        putGroupId(intent, groupId);
        return intent;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.person_select_choose_item);
    }

    @Override
    protected AbsGroupMemberViewModel createViewModel() {
        return LookMemberViewModel.getInstance(this);
    }

    @Override
    protected void onConfirmSelected(List<PersonDetail> selectedMembers) {
        Intent data = new Intent();
        data.putExtra("reply_contact_result", new ArrayList<>(selectedMembers));
        data.putExtra("at_all", selectedMembers.containsAll(getMemberAdapter().getDataList()));
        data.putExtra("isEnterAtByHand", getIntent().getBooleanExtra("isEnterAtByHand", false));
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
