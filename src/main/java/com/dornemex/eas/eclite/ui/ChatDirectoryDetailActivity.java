/*
 * Thin host for a chat directory detail screen. onCreate builds a ChatDirectoryDetailViewHolder
 * from the file ids, title, group id and admin flag in the intent extras, then forwards pause,
 * resume, activity results and destroy to it. Two static starters build those extras and launch
 * the screen for a result. The variant with tips also makes this screen report RESULT_OK and show
 * a toast when it opens.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewholder.ChatDirectoryDetailViewHolder;
import com.melvenix.android.util.ActivityIntentTools;
import com.galvonex.common.util.StringUtils2;
import com.alnedex.im.R;

/**
 * 聊天目录详情
 */
@Deprecated
public class ChatDirectoryDetailActivity extends SwipeBackActivity {

    private ChatDirectoryDetailViewHolder viewHolder;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xtfile_detail_chat);
        initActionBar(this);
        // The extras are read without a null check, so every launch must supply them, as both
        // static starters do.
        viewHolder = new ChatDirectoryDetailViewHolder(this,
                getIntent().getExtras().getString("KEY_FILEIDS"),
                getIntent().getExtras().getString("KEY_FILENAME"),
                getIntent().getExtras().getString("KEY_GROUPID"),
                getIntent().getExtras().getBoolean("KEY_IS_ADMIN", false));
        viewHolder.initViews();

        // The result is set at once, before any user action, so the caller sees RESULT_OK whenever
        // the screen was started through startDetailWithTips.
        if (getIntent().getExtras().getBoolean("KEY_IS_REFRESH", false)) {
            setResult(Activity.RESULT_OK);
        }
        final String firstLoadTips = getIntent().getExtras().getString("KEY_FIRST_LOAD_TIPS");
        // Absent or empty tips show nothing.
        if (firstLoadTips != null && !StringUtils2.isEmpty(firstLoadTips)) {
            viewHolder.showToast(firstLoadTips);
        }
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
        viewHolder.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        viewHolder.onDestroyView();
        super.onDestroy();
    }

    public static void startDetail(Activity activity, String fileIds, boolean isAdmin, String title, String groupId, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_FILEIDS", fileIds);
        bundle.putString("KEY_FILENAME", title);
        bundle.putString("KEY_GROUPID", groupId);
        bundle.putBoolean("KEY_IS_ADMIN", isAdmin);
        ActivityIntentTools.startActivityForResult(activity, ChatDirectoryDetailActivity.class, bundle, requestCode);
    }

    /**
     * @param firstLoadTips 首次加载时显示的提示文本
     */
    public static void startDetailWithTips(Activity activity, String fileIds, boolean isAdmin, String title, String groupId, final String firstLoadTips, int requestCode) {
        Bundle bundle = new Bundle();
        if (firstLoadTips != null) {
            bundle.putString("KEY_FIRST_LOAD_TIPS", firstLoadTips);
        }
        // Set even when firstLoadTips is null, so this starter always yields RESULT_OK, while
        // startDetail leaves the result unset.
        bundle.putBoolean("KEY_IS_REFRESH", true);

        bundle.putString("KEY_FILEIDS", fileIds);
        bundle.putString("KEY_FILENAME", title);
        bundle.putString("KEY_GROUPID", groupId);
        bundle.putBoolean("KEY_IS_ADMIN", isAdmin);
        ActivityIntentTools.startActivityForResult(activity, ChatDirectoryDetailActivity.class, bundle, requestCode);
    }
}
