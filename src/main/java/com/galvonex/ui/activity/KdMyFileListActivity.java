/*
 * Shows a file list for one of several request types, either the user's own files (chosen by the
 * title string) or files tied to a person when "filePreviewFromPerson" is set. onCreate reads the
 * intent extras, may fill in the person from Cache by open id, and resolves the title and request
 * type. It then hands everything to KdMyFileListViewHolder, which does the list work. The title
 * bar buttons, back press and destroy all delegate to that holder. A RESULT_OK reply to request
 * code 20 is passed straight back to this activity's caller.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.ui.viewHolder.KdMyFileListViewHolder;

public class KdMyFileListActivity extends SwipeBackActivity {
    private KdMyFileListViewHolder viewHolder;
    private boolean filePreviewFromPerson;
    private String titleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtfile_share);
        // Either value may be absent: titleName is then null and the person-preview flag defaults
        // to false.
        titleName = getIntent().getStringExtra("titleName");
        filePreviewFromPerson = getIntent().getBooleanExtra("filePreviewFromPerson", false);
        KdFileInfo mCurrentFile = null;
        PersonDetail mCurrentCloudFilePerson = null;
        // The person and file extras are read only in person-preview mode; otherwise both stay
        // null when passed to the view holder.
        if (filePreviewFromPerson) {
            mCurrentCloudFilePerson = (PersonDetail) getIntent().getSerializableExtra("filePreviewPersonInfokey");
            mCurrentFile = (KdFileInfo) getIntent().getSerializableExtra("filePreviewFileInfokey");
            String openId = getIntent().getStringExtra("extra_wbuserid_key");
            // The cache lookup needs a non-empty open id and runs only when the intent carried no
            // PersonDetail.
            if (!TextUtils.isEmpty(openId)) {
                if (mCurrentCloudFilePerson == null) {
                    mCurrentCloudFilePerson = Cache.getPersonByUserId(openId);
                }
                // The person's name is used only when no title was supplied; if the person is
                // still null, the title stays null or empty.
                if (TextUtils.isEmpty(titleName)) {
                    if (mCurrentCloudFilePerson != null) {
                        titleName = mCurrentCloudFilePerson.name;
                    }

                }
            }
        }

        // titleName and filePreviewFromPerson are final by this point, and initTitleBar reads
        // both.
        initActionBar(this);

        viewHolder = new KdMyFileListViewHolder(this, titleName, resolveRequestType(filePreviewFromPerson, titleName), mCurrentFile, mCurrentCloudFilePerson);
        viewHolder.onPanelShown();


    }

    /**
     * Person-preview mode always gives TYPE_ALL. Otherwise the title is matched against three
     * localized strings, and a null or unmatched title falls back to TYPE_UPLOAD. For example, a
     * title equal to the myfile_download_byme text gives TYPE_DOWNLOAD.
     */
    public KdMyFileListViewHolder.RequestType resolveRequestType(boolean filePreviewFromPerson, String titleName) {
        if (filePreviewFromPerson) {
            return KdMyFileListViewHolder.RequestType.TYPE_ALL;
        } else {
            if (getResources().getString(R.string.myfile_upload_byme).equals(titleName)) {
                return KdMyFileListViewHolder.RequestType.TYPE_UPLOAD;
            }
            if (getResources().getString(R.string.myfile_download_byme).equals(titleName)) {
                return KdMyFileListViewHolder.RequestType.TYPE_DOWNLOAD;
            }
            if (getResources().getString(R.string.myfile_collection_byme).equals(titleName)) {
                return KdMyFileListViewHolder.RequestType.TYPE_COLLECT;
            }
            return KdMyFileListViewHolder.RequestType.TYPE_UPLOAD;
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(R.color.titlebar_common_background, true, true, false);
        this.mTitleBar.setTopTextColor(R.color.fc1);
        this.mTitleBar.setRightBtnTextColor(R.color.theme_fc18);
        this.mTitleBar.setLeftBtnIcon(R.drawable.selector_nav_btn_close);
        // In person-preview mode the send button is hidden, though its click listener is still set
        // below.
        if (filePreviewFromPerson) {
            this.mTitleBar.setRightBtnStatus(View.INVISIBLE);
        }
        mTitleBar.setTopTitle(titleName);
        this.mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The close button reports RESULT_CANCELED through the holder and then finishes
                // this activity itself.
                viewHolder.finishWithResult(false, RESULT_CANCELED);
                KdMyFileListActivity.this.finish();

            }
        });
        this.mTitleBar.setRightBtnText(R.string.file_send);
        this.mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewHolder.sendFiles(false);
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Unlike the close button, back passes RESULT_FIRST_USER and does not call finish here.
        viewHolder.finishWithResult(false, RESULT_FIRST_USER);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewHolder.onDestroyView();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 20 forwards the child's data as this activity's result
        // and closes it. Other OK codes are ignored, and non-OK results go to super.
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
