/*
 * Browses and picks files through NormalFileListViewHolder, which is built from this activity
 * alone. The static launchers pack the title, folder id, request type, selection options, size
 * limit and initial file list into intent extras and start it for a result. The title bar's send
 * button and back navigation call into the holder, and back pops a folder level before it leaves.
 * A RESULT_OK reply to request code 20 is relayed to the caller.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.galvonex.common.util.StringUtils2;
import com.alnedex.im.R;
import com.galvonex.ui.viewHolder.NormalFileListViewHolder;

import java.io.Serializable;
import java.util.List;

public class KdNormalFileListActivity extends SwipeBackActivity {
    private NormalFileListViewHolder viewHolder;

    /**
     * This is the common case: selectFileMode is on and pptShare is off.
     */
    public static void startFileList(Activity fromActivity, int requestCode, String titleName, String folderId, int requestType, List<KdFileInfo> fileInfos, int MAX_ATT_SIZE) {
        startFileListWithOptions(fromActivity, requestCode, true, false, titleName, folderId, requestType, fileInfos, MAX_ATT_SIZE);

    }

    public static void startFileListWithOptions(Activity fromActivity, int requestCode, boolean selectFileMode, boolean pptShare, String titleName, String folderId, int requestType, List<KdFileInfo> fileInfos, int MAX_ATT_SIZE) {
        Intent intent = new Intent();
        intent.setClass(fromActivity, KdNormalFileListActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("selectFileMode", selectFileMode);
        intent.putExtra("pptShare", pptShare);
        intent.putExtra("folderId", folderId);
        intent.putExtra("requestType", requestType);
        // The size limit is stored under the key "selectSize", not under its parameter name.
        intent.putExtra("selectSize", MAX_ATT_SIZE);
        // The list must be a Serializable implementation such as ArrayList, or the cast throws
        // ClassCastException; null passes through.
        intent.putExtra("fileList", (Serializable) fileInfos);
        // The outcome arrives in fromActivity's onActivityResult under the given requestCode.
        fromActivity.startActivityForResult(intent, requestCode);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_filelist);
        initActionBar(this);
        viewHolder = new NormalFileListViewHolder(this);
        viewHolder.initView();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(R.color.titlebar_common_background, true, true, false);
        this.mTitleBar.setTopTextColor(R.color.fc1);
        this.mTitleBar.setRightBtnTextColor(R.color.theme_fc18);
        this.mTitleBar.setLeftBtnIcon(R.drawable.selector_nav_btn_close);
        String title = getIntent().getStringExtra("titleName");
        // An empty or missing title falls back to the myfile_yunpan string resource.
        if (StringUtils2.isEmpty(title)) {
            mTitleBar.setTopTitle(R.string.myfile_yunpan);
        } else {
            mTitleBar.setTopTitle(title);
        }
        this.mTitleBar.setRightBtnText(R.string.file_send);
        this.mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The close button sets RESULT_CANCELED directly. The send button instead lets the
                // holder build a RESULT_OK result.
                setResult(RESULT_CANCELED);
                KdNormalFileListActivity.this.finish();

            }
        });
        this.mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewHolder.finishWithResult(RESULT_OK);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only when popFolder returns false. Otherwise it just changes the
        // holder's folder state and the activity stays open.
        if(!viewHolder.popFolder()) {
            viewHolder.finishWithResult(RESULT_FIRST_USER);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewHolder.onDestroyView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK for request code 20 forwards the data and closes; other OK codes are ignored,
        // and anything else goes to super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 20:
                    setResult(RESULT_OK, data);
                    finish();
                    break;

                default:
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
