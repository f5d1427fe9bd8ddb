package com.galvonex.oppobiz.file.video;

import android.app.Activity;
import android.content.DialogInterface;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.alnedex.im.R;
import com.galvonex.camera.business.request.VideoDownloadRequest;
import com.galvonex.camera.capture.CaptureFileUtils;
import com.galvonex.camera.ui.activity.CompleteVideoActivity;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.AbsDownloadFileRequest;
import com.galvonex.upm.UpmPermissions;

import java.io.File;

public class VideoFileOpener {

    private static final String TAG = "a";

    public static void openVideoFile(final Activity activity, final KdFileInfo fileInfo) {

        if (fileInfo == null || activity == null || activity.isFinishing()) {
            Logger2.debug(TAG, "invalid file lookup status.");
            return;
        }
        if (!UpmPermissions.isPictureAllowedLegacy()) {
            SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.fm_file_no_read_perm);
            return;
        }
        final String localPath = CaptureFileUtils.getExistingCachedFile(fileInfo);
        if (!CommonUtils.isEmptyOrNull(localPath) && new File(localPath).exists()) {
            CompleteVideoActivity.startPreview(activity, localPath, 1);
        } else {
            // "-1" means no download has been enqueued yet
            final String[] downloadId = {"-1"};
            LoadingDialogHelper.getInstance().showLoadingOnCancel(activity, ResourceUtils.getString(R.string.loading_wait), true, false, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelDownload(downloadId[0]);
                }
            });
            VideoDownloadRequest request = new VideoDownloadRequest(fileInfo, new AbsDownloadFileRequest.DownloadCallback() {
                @Override
                public void onSuccess3(String result) {
                    if (!activity.isFinishing()) {
                        activity.runOnUiThread(() -> openDownloadedFile(fileInfo, activity));
                    }
                }

                private static void openDownloadedFile(KdFileInfo info, Activity activity) {
                    LoadingDialogHelper.getInstance().dismissLoading();
                    CaptureFileUtils.moveToFinalPath(info);
                    String localPath = CaptureFileUtils.getExistingCachedFile(info);
                    if (!CommonUtils.isEmptyOrNull(localPath)) {
                        CompleteVideoActivity.startPreview(activity, localPath, 1);
                    }
                }

                @Override
                public void onFailure() {
                    LoadingDialogHelper.getInstance().dismissLoading();
                    SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.loading_traceless_failed_im);
                }

                @Override
                public void onProgress(int progress) {
                }
            });
            downloadId[0] = NetManager.getInstance().enqueue(request);
        }

    }

    private static void cancelDownload(String downloadId) {
        if (!"-1".equals(downloadId)) {
            NetManager.getInstance().cancel(downloadId);
        }
    }
}
