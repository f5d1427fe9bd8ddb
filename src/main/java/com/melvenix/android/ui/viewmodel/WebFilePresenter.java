/*
 * Runs open, share and collect actions on a file from a web page, downloading it first when no
 * local copy exists. Each action records its kind in opType; when FileOpenUtils finds no local
 * path, FileDownloadPresenter downloads the file and calls back here. The download callbacks show
 * a cancellable loading dialog, update its progress, and on success store metadata for the file
 * list, scan the file, post a FileChangedEvent and finish the recorded action. The completion step
 * acts on mFileInfo given to the constructor, not on the fileInfo passed to the action method.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.event.FileChangedEvent;
import com.dornemex.eas.eclite.ui.filedownload.FileDownloadPresenter;
import com.dornemex.eas.eclite.ui.utils.FileHelper;
import com.alnedex.im.R;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.icon.FileOpenUtils;
import com.galvonex.filemanager.icon.FilePathUtil;
import com.galvonex.filemanager.helper.StorageQuery;
import com.galvonex.meeting.audio.dialog.MeetingDialogHelper;
import com.galvonex.networksdk.NetworkSdkContext;
import com.galvonex.utils.LocalFileUtils;

import com.melvenix.android.util.EventBus;

public class WebFilePresenter implements Presenter, FileDownloadPresenter.FileDownloadView {

    private KdFileInfo mFileInfo;
    public enum OpFileType {none, collection, share, openWps, openOther, download}

    /**
     * The last requested action, read by onDownloadSuccess to decide what to do once the file is
     * local.
     */
    private OpFileType opType = OpFileType.none;

    private Activity activity;
    private FileDownloadPresenter downloader;
    /**
     * Created in onDownloadStart; onProgress relies on it being set by then.
     */
    private V9LoadingDialog loadingDialog;

    public WebFilePresenter(Activity activity, KdFileInfo fileInfo) {
        this.activity = activity;
        mFileInfo = fileInfo;
        downloader = new FileDownloadPresenter(this);
    }

    /**
     * Without a local copy this only starts a download; the preview then happens in
     * onDownloadSuccess.
     */
    public void openWithWps(Context context, KdFileInfo fileInfo) {
        if (fileInfo == null) {
            return;
        }
        opType = OpFileType.openWps;
        if (StringUtils2.isEmpty(FileOpenUtils.getLocalFilePath(fileInfo))){
            TrackUtils.reportEvent("filedetail_download");
            downloader.startDownload(fileInfo);
        } else {
            // The preview opens only when ensurePermissionOrPrompt returns true; otherwise nothing
            // more happens here.
            if (MeetingDialogHelper.ensurePermissionOrPrompt(activity, false)) {
                FileOpenUtils.previewFile(context, fileInfo);
            }
        }
    }

    public void openWithOther(Context context, KdFileInfo fileInfo) {
        if (fileInfo == null) {
            return;
        }
        opType = OpFileType.openOther;
        if (StringUtils2.isEmpty(FileOpenUtils.getLocalFilePath(fileInfo))){
            TrackUtils.reportEvent("filedetail_download");
            downloader.startDownload(fileInfo);
        } else {
            // The false flag here and true in share are the only difference between opening and
            // sharing a local file.
            FileOpenUtils.openLocalFile(context, fileInfo, false);
        }
    }

    private void showSaveSuccessToast(Context context, String path) {
        SafeToast.showShortToast(context, String.format(ResourceUtils.getStringById(R.string.top_text_share_save_pic_success), path));
    }

    public void share(Context context, KdFileInfo fileInfo) {
        if (fileInfo == null) {
            return;
        }
        opType = OpFileType.share;

        if (StringUtils2.isEmpty(FileOpenUtils.getLocalFilePath(fileInfo))) {
            TrackUtils.reportEvent("filedetail_download");
            downloader.startDownload(fileInfo);
        } else {
            FileOpenUtils.openLocalFile(context, fileInfo, true);
        }
    }

    public void addToCollection() {
        // Collecting sends the file message directly without downloading; any exception is printed
        // and ignored.
        opType = OpFileType.collection;
        try {
            FileHelper.sendFileMessage(activity, mFileInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerBus() {
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadFinish() {

    }

    @Override
    public void onDestroy() {
        // With mFileInfo cleared, a download that finishes later returns early in
        // onDownloadSuccess.
        mFileInfo = null;
        opType = OpFileType.none;
    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDetailLoaded(FileDetail fileDetail) {

    }

    @Override
    public void onDownloadStart() {
        loadingDialog = LoadingDialogHelper.getInstance().showLoading(activity, activity.getString(R.string.ext_343));
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the loading dialog stops the download, so the success callback should
                // not follow.
                downloader.stopDownload();
            }
        });
    }

    @Override
    public void onDownloadSuccess() {
        LoadingDialogHelper.getInstance().dismissLoading();
        if (mFileInfo == null) {
            return;
        }

        StorageQuery.prepare(mFileInfo);
        StorageQuery.prepare(mFileInfo);
        // Builds and saves the storage record before the file is scanned and the change event is
        // posted.
        YzjStorageData data = buildStorageData();
        String filePath = StorageQuery.getStoragePath(mFileInfo);
        LocalFileUtils.scanMediaFile(filePath);
        FilePathUtil.saveFile(filePath, data.fileExt, null);

        EventBus.getDefault().post(new FileChangedEvent());
        // Share opens with the share flag; open-other, collection and none all fall through to a
        // normal open.
        if (opType == OpFileType.download) {
            String localFile = FileOpenUtils.getLocalFilePath(mFileInfo);
            if (!TextUtils.isEmpty(localFile)) {
               showSaveSuccessToast(activity, localFile);
            }
        } else if (opType == OpFileType.openWps) {
            if (MeetingDialogHelper.ensurePermissionOrPrompt(activity, false)) {
                FileOpenUtils.previewFile(activity, mFileInfo);
            }
        } else if (opType == OpFileType.share) {
            FileOpenUtils.openLocalFile(activity, mFileInfo, true);
        } else {
            FileOpenUtils.openLocalFile(activity, mFileInfo, false);
        }
    }

    /**
     * Source name example: with a group id whose cached group has a name, that name is used; with
     * a group id but no cached name, the default other-source string; with no group id, the file's
     * source name or the default when empty.
     */
    private YzjStorageData buildStorageData() {
        YzjStorageData data = new YzjStorageData();
        data.downloadTime = NetworkSdkContext.getInstance().getServerTime();
        data.fileExt = mFileInfo.getFileExt();
        data.source = YzjStorageData.generateFileSource(mFileInfo);
        // Each saved record gets a new UUID key, so repeated downloads of one file produce
        // separate records.
        data.fileKey = ResourceUtils.getUUID();
        data.fileName = mFileInfo.getDownloadFileNameCompat();
        data.fileSize = mFileInfo.getFileLength();
        String defaultName = ResourceUtils.getStringById(R.string.fm_source_name_other);
        String sourceName = defaultName;
        if (!TextUtils.isEmpty(mFileInfo.getGroupId())) {
            Group group = Cache.loadGroup(mFileInfo.getGroupId());
            if (group != null && !TextUtils.isEmpty(group.groupName))
                sourceName = group.groupName;
        } else {
            if (!TextUtils.isEmpty(mFileInfo.getSourceName())) {
                sourceName = mFileInfo.getSourceName();
            }
        }

        data.sourceName = sourceName;
        data.displayName = StorageQuery.getDisplayName(mFileInfo);
        StorageQuery.saveData(data);
        return data;
    }

    @Override
    public void onDownloadFail() {
        LoadingDialogHelper.getInstance().dismissLoading();
        Toast.makeText(activity, R.string.file_download_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProgress(int progress) {
        String displayProgress;
        // Zero and negative values both show as 0%, for example -1 gives 0% and 42 gives 42%.
        if (progress > 0) {
            displayProgress = progress + "%";
        } else {
            displayProgress = "0%";
        }
        loadingDialog.setMessage(String.format(activity.getString(R.string.ext_344), displayProgress));
    }
}
