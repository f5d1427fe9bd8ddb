/*
 * Shows a group's members, with a title that tracks the member count and an add button that
 * appears only when adding is allowed. createViewModel wires these to LookMemberViewModel through
 * three LiveData observers. The count observer sets the title, the can-add observer shows or hides
 * the add button, and the intent observer opens ChatActivity. Picker results come back through
 * onActivityResult and are forwarded to the view model, which passes them on to GroupOperator.
 * Tapping a member opens their details with the LINK_SPACE_GROUP flag from the launch intent.
 */
package com.galvonex.group.look;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.Observer;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.group.abs.AbsGroupMemberActivity;
import com.galvonex.group.abs.AbsGroupMemberAdapter;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.im.chat.ui.ChatActivity;

import java.util.List;

public class LookGroupMemberActivity extends AbsGroupMemberActivity {

    /**
     * Kept so that onActivityResult and the add button reach the same instance that
     * createViewModel returns; it is null until createViewModel runs.
     */
    private LookMemberViewModel viewModel4;

    /**
     * Identifies the group by id and user id through putGroupAndUser instead of passing a Group
     * object. createAdapter reads LINK_SPACE_GROUP later.
     */
    public static Intent createSpaceIntent(Activity activity, String groupId, String userId, boolean linkSpaceGroup) {
        Intent intent = new Intent(activity, LookGroupMemberActivity.class);
        putGroupAndUser(intent, groupId, userId);
        intent.putExtra("LINK_SPACE_GROUP", linkSpaceGroup);
        return intent;
    }


    /**
     * Passes the whole Group under the group key.
     */
    public static Intent createGroupIntent(Context context, Group group, boolean linkSpaceGroup) {
        Intent intent = new Intent(context, LookGroupMemberActivity.class);
        intent.putExtra("group", group);
        intent.putExtra("LINK_SPACE_GROUP", linkSpaceGroup);
        return intent;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The view model's boolean result is not used here.
        viewModel4.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected AbsGroupMemberViewModel createViewModel() {
        // getInstance scopes the view model to this activity, so these observers and the result
        // handler share one instance.
        viewModel4 = LookMemberViewModel.getInstance(this);
        viewModel4.getMemberCountData().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                updateMemberCount((Integer) o);
            }

            public void updateMemberCount(Integer memberCount) {
                mTitleBar.setTopTitle(ResourceUtils.getStringFormatted(R.string.group_member_format_count, memberCount));
            }
        });
        viewModel4.getCanAddData().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                updateRightButton((Boolean) o);
            }

            public void updateRightButton(Boolean canAdd) {
                // Each true value installs a fresh click listener, which starts the member picker
                // through the view model.
                if (canAdd) {
                    mTitleBar.setRightBtnStatus(View.VISIBLE);
                    mTitleBar.setRightBtnText(R.string.add);
                    mTitleBar.setTopRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewModel4.startAddMembers(LookGroupMemberActivity.this);
                        }
                    });
                } else {
                    mTitleBar.setRightBtnStatus(View.GONE);
                }
            }
        });
        viewModel4.getIntentData().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                openChat((Intent) o);
            }

            public void openChat(Intent intent) {
                // The intent built by GroupOperator carries only extras and flags; the target
                // class is set here.
                // The retained intent is marked once started, so a replay to a new observer is skipped.
                if (intent.getBooleanExtra("LOOK_MEMBER_CHAT_STARTED", false)) {
                    return;
                }
                // The target is set on the received intent itself, so the extras and the clear-top
                // flag from buildResultIntent reach ChatActivity.
                intent.setClass(LookGroupMemberActivity.this, ChatActivity.class);
                startActivity(intent);
                intent.putExtra("LOOK_MEMBER_CHAT_STARTED", true);
            }
        });
        return viewModel4;
    }

    @Override
    protected AbsGroupMemberAdapter createAdapter(List<PersonDetail> personList) {
        // Read once when the adapter is built and captured by the item click listener.
        final boolean linkSpaceGroup = getIntent().getBooleanExtra("LINK_SPACE_GROUP", false);
        LookGroupMemberAdapter adapter = new LookGroupMemberAdapter(this, personList);
        adapter.setOnItemClickListener(new AbsGroupMemberAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PersonDetail person, int section, int position) {
                ActivityIntentTools.openPersonDetail(LookGroupMemberActivity.this, person, linkSpaceGroup);
            }
        });
        return adapter;
    }


}
