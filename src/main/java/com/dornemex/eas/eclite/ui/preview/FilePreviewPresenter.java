package com.dornemex.eas.eclite.ui.preview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.utils.FilePreviewDelegate;
import com.melvenix.android.domain.KdFileInfo;

/**
 * The file preview screen's logic: it reads the file handed in ("previewfile", or the fileId and
 * fileName of a cloudhub://file/preview link) and shows its preview page.
 */
public class FilePreviewPresenter {

    private final Activity activity;
    private KdFileInfo file;
    private PersonDetail owner;

    public FilePreviewPresenter(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        Intent intent = activity.getIntent();
        file = (KdFileInfo) intent.getSerializableExtra("previewfile");
        owner = (PersonDetail) intent.getSerializableExtra("filefromdetail");
        Uri data = intent.getData();
        if (file == null && data != null && !TextUtils.isEmpty(data.getQueryParameter("fileId"))) {
            file = new KdFileInfo();
            file.setFileId(data.getQueryParameter("fileId"));
            file.setFileName(data.getQueryParameter("fileName"));
        }
        if (file == null) {
            activity.finish();
            return;
        }
        activity.setTitle(file.getFileName());
        FilePreviewDelegate.previewWithDetail(activity, owner, file);
    }

    /** The preview page is started without a request code, so no result comes back. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The screen closes as usual. */
    public boolean handleBackPressed() {
        return false;
    }

    /** Persons synced: the owner is looked up again when the preview is reopened. */
    public void onSyncPersonEvent() {
        owner = null;
    }

    public void onDestroyView() {
        file = null;
        owner = null;
    }
}
