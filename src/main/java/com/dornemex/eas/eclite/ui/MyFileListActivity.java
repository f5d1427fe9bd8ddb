/*
 * Hosts a file list panel whose request kind comes from intent extras. onCreate reads a title and
 * a show-all flag. When the flag is set, it also reads an owner and file info, falls back to a
 * cached person found by user id, and uses the owner's name when no title was given.
 * getRequestType turns the flag or title into a RequestType for the MyFileListViewHolder, which is
 * shown in onCreate and released in onDestroy. A successful result for request code 4 is passed
 * back to the caller, and the screen closes.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewholder.EmotionPanelBase;
import com.melvenix.android.ui.viewholder.MyFileListViewHolder;
import com.melvenix.android.ui.viewholder.MyFileListViewHolder.RequestType;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;

/*
 * 我的文件
 */
public class MyFileListActivity extends SwipeBackActivity {

    /**
     * May be replaced by the owner's name, and getRequestType compares it against string
     * resources, so its value picks the list type.
     */
    private String titleName;
    /**
     * From the "filepersonshareiconkey" extra; when true it selects TYPE_ALL and hides the right
     * button.
     */
    private boolean showAll;
    private EmotionPanelBase viewHolder;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(R.color.titlebar_common_background, true, true, false);
        mTitleBar.setTopTextColor(R.color.fc1);
        mTitleBar.setRightBtnTextColor(R.color.fc5);
        mTitleBar.setLeftBtnIcon(R.drawable.selector_nav_btn_close);
        if (showAll) {
            mTitleBar.setRightBtnStatus(View.INVISIBLE);
        }
        mTitleBar.setTopTitle(titleName);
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
        setContentView(R.layout.fag_xtfile_share);
        titleName = getIntent().getExtras().getString("titleName");
        showAll = getIntent().getBooleanExtra("filepersonshareiconkey", false);
        PersonDetail owner = null;
        KdFileInfo info = null;
        // 如果没有标题，给个默认标题
        if (showAll) {
            owner = (PersonDetail) getIntent().getSerializableExtra("filepersondevoteuserid");
            info = (KdFileInfo) getIntent().getSerializableExtra("filepersonshareiconinfokey");
            String userId2 = getIntent().getStringExtra("extra_wbuserid_key");
            if (!TextUtils.isEmpty(userId2)) {
                // The serialized owner extra wins, and the cache lookup happens only when that
                // extra is missing.
                if (owner == null) {
                    owner = Cache.getPersonByUserId(userId2);
                }
                // A given title is kept, and the owner's name fills it only when it is empty.
                if (TextUtils.isEmpty(titleName) && owner != null) {
                    titleName = owner.name;
                }
            }
        }
        initActionBar(this);
        viewHolder = new MyFileListViewHolder(this, getRequestType(showAll, titleName), info, owner);
        viewHolder.onPanelShown();
    }

    /**
     * Title matching runs only without showAll. Example: a title equal to myfile_download_byme
     * gives TYPE_DOWNLOAD, and a null or unmatched title gives TYPE_UPLOAD.
     */
    public RequestType getRequestType(boolean showAll, String titleString) {
        if (showAll) {
            return RequestType.TYPE_ALL;
        } else {
            if (getResources().getString(R.string.myfile_upload_byme).equals(titleString)) {
                return RequestType.TYPE_UPLOAD;
            } else if (getResources().getString(R.string.myfile_download_byme).equals(titleString)) {
                return RequestType.TYPE_DOWNLOAD;
            } else if (getResources().getString(R.string.myfile_collection_byme).equals(titleString)) {
                return RequestType.TYPE_COLLECT;
            } else {
                return RequestType.TYPE_UPLOAD;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the panel created in onCreate after the superclass teardown.
        viewHolder.onDestroyView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results go to super. OK results are handled only for request code 4; other codes
        // are dropped without calling super.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            switch (requestCode) {
                case 4:
                    // Returns the child's data unchanged to this screen's caller, then closes.
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        }
    }
}
