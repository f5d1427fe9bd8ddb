/*
 * Hosts the screen that lists one user's files within one group. It reads the title, group id and
 * user id from the launching intent's extras, builds a MyAllFilesViewHolder and forwards pause,
 * resume and destroy to it. Results from the file gallery refresh the list, and a successful pick
 * from the file selector is passed back to this screen's caller.
 */
package com.galvonex.chatfile.history.myallfile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.alnedex.im.R;

public class MyAllFilesActivity extends SwipeBackActivity {
    private MyAllFilesViewHolder viewHolder;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTextColor(R.color.fc1);
        mTitleBar.setRightBtnTextColor(R.color.fc5);
        // getExtras() returns null when the launching intent carries no extras, so callers must
        // always put "extra_user_name" (and the ids read in onCreate) into the intent.
        mTitleBar.setTopTitle(getIntent().getExtras().getString("extra_user_name"));
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the holder is built, because initViews finds its
        // RecyclerView and layouts through activity.findViewById.
        setContentView(R.layout.xtfile_detail_chat);
        initActionBar(this);

        // The holder exists from here on; onPause, onResume and onDestroy dereference it without a
        // null check.
        viewHolder = new MyAllFilesViewHolder(this,this.getIntent().getExtras().getString("extra_groupid"), this.getIntent().getExtras().getString("extra_user_id"));
        viewHolder.initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewHolder.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewHolder.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return from the gallery refreshes the adapter whatever the result code.
        if(requestCode == MyAllFilesViewHolder.ACTION_REQUEST_FILE_GALLERY) {
            viewHolder.notifyDataChanged();
        } else if(requestCode == MyAllFilesViewHolder.ACTION_REQUEST_SELECT_FILE_FROM_MY_FILES){
            // Only a confirmed pick is relayed to the caller; a cancelled selection leaves this
            // list open.
            if (resultCode == RESULT_OK) {
                setResult(resultCode, data);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The holder's pending file request is cancelled before the activity's own teardown runs.
        viewHolder.onDestroyView();
        super.onDestroy();
    }
}
