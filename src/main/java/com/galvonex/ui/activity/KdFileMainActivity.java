package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alnedex.im.R;
import com.galvonex.ui.viewHolder.KdFileMainViewHolder;
import com.melvenix.android.ui.SwipeBackActivity;

/**
 * Picks files to send: from my files, files shared with me and public files. Started for a group
 * folder, the picked files go into that group's chat; otherwise they come back as the result.
 */
public class KdFileMainActivity extends SwipeBackActivity {
    private KdFileMainViewHolder viewHolder;

    public static void startDefault(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, KdFileMainActivity.class), requestCode);
    }

    /** dirId and dirName name the group folder the files go to; jumpToChat opens the group's chat with them. */
    public static void start(Activity activity, String groupId, String dirId, String dirName, boolean jumpToChat, int requestCode) {
        Intent intent = new Intent(activity, KdFileMainActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("from_dir_id", dirId);
        intent.putExtra("from_dir_name", dirName);
        intent.putExtra("is_jump_2_chatact", jumpToChat);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForGroup(Activity activity, String groupId, String dirId, String dirName, boolean jumpToChat, int requestCode) {
        start(activity, groupId, dirId, dirName, jumpToChat, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_kdfile_main);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.file_send);
        viewHolder = new KdFileMainViewHolder(this);
        viewHolder.onPanelShown();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        viewHolder.onActivityResult(requestCode, resultCode, data);
    }
}
