/*
 * Process-wide singleton that starts an APK download through DownloadManager and receives its
 * state codes in onUpdateResult. Each state is mirrored into a status string, two optional
 * listeners and one notification. startDownload or startDownloadWithInfo must run first, because
 * they store versionCode and checkSum. onUpdateResult uses both values on state 2 to record the
 * version in EmpAccountManager and to launch the installer for the file at
 * UpdateHelper.getApkPath. getStatus and isFinalStatus read the stored text back, comparing
 * against the same localized resource strings.
 */
package com.galvonex.update.download;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.download.DownloadManager;
import com.melvenix.android.ui.notification.NotificationCenter;
import com.melvenix.android.ui.notification.NotifyChannelType;
import com.melvenix.android.update.UpdateCallback;
import com.melvenix.android.update.UpdateStatusListener;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.alnedex.im.R;
import com.galvonex.common.AppContext;
import com.galvonex.log.Logger2;
import com.galvonex.update.UpdateListener;
import com.galvonex.update.UpdateResponse;
import com.galvonex.update.UpdateHelper;
import com.galvonex.update.mtp.UpdateResponseInfo;
import com.galvonex.utils.FileUriUtils;

import java.io.File;

/**
 * 下载更新保存的实例
 */

public class UpdateDownloader implements UpdateListener {

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile UpdateDownloader instance = null;

    private UpdateDownloader() {
    }

    /**
     * Compares against localized resource text, so a status counts as final only if it exactly
     * equals one of these six strings as set by onUpdateResult or getStatus.
     */
    public boolean isFinalStatus(String status) {
        return TextUtils.equals(status, ResourceUtils.getStringById(R.string.download_statue_finish))
                || TextUtils.equals(status, ResourceUtils.getStringById(R.string.download_statue_download_finish))
                || TextUtils.equals(status, ResourceUtils.getStringById(R.string.download_statue_verity_err))
                || TextUtils.equals(status, ResourceUtils.getStringById(R.string.download_statue_sdcard_err))
                || TextUtils.equals(status, ResourceUtils.getStringById(R.string.download_statue_error))
                || TextUtils.equals(status, ResourceUtils.getStringById(R.string.updateapp_dialog_Positive));
    }

    public static UpdateDownloader getInstance() {
        if (instance == null) {
            synchronized (UpdateDownloader.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new UpdateDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * Overwritten by every start call. A state 2 callback uses whatever the most recent start
     * stored.
     */
    private String checkSum = "";

    private String versionCode = "";
    private UpdateCallback updateListener = null;

    public void setUpdateListener(UpdateCallback listener) {
        updateListener = listener;
    }

    private UpdateStatusListener progressListener;

    public void setProgressListener(UpdateStatusListener listener) {
        progressListener = listener;
    }

    public void startDownload(UpdateResponse response, String checkSum) {
        this.checkSum = checkSum;
        this.versionCode = response.getVersionCode();
        // Same path that UpdateHelper.isApkValid checks later, so the recorded version and the
        // file location agree.
        String filePath = UpdateHelper.getApkPath(this.versionCode);
        String url = response.getChecksum();
        String downloadSrc = response.getDownloadUrl();
        DownloadManager.getInstance()
                .setUrl(url)
                .setFileName(downloadSrc)
                .setFilePath(filePath)
                .setMode(3)
                .setUpdateListener(this)
                .start();
    }

    public void startDownloadWithInfo(UpdateResponseInfo mtpInfo, String checkSum) {
        this.checkSum = checkSum;
        // Same flow as startDownload, fed from an UpdateResponseInfo.
        this.versionCode = mtpInfo.getVersionCodeStr();
        String filePath = UpdateHelper.getApkPath(this.versionCode);
        String url = mtpInfo.getCheckSum();
        String downloadSrc = mtpInfo.getDownloadUrl();
        DownloadManager.getInstance()
                .setUrl(url)
                .setFileName(downloadSrc)
                .setFilePath(filePath)
                .setMode(3)
                .setUpdateListener(this)
                .start();
    }

    /**
     * isFinish wins outright. For example, with isFinish false, statusText equal to the
     * download-finished text and the APK deleted, the result is the initial
     * updateapp_dialog_Positive text. Null or empty text also gives that initial text; otherwise
     * the last stored status is returned.
     */
    public String getStatus(boolean isFinish, String versionCode) {
        String apkPath = UpdateHelper.getApkPath(versionCode);
        File apkFile = new File(apkPath);
        if (isFinish) {
            return ResourceUtils.getStringById(R.string.download_statue_finish);
        }

        // 检测本地已经没有该文件，并且下载状态为完成，但是状态错误,因此给出初始状态
        if (!apkFile.exists()) {
            if ((TextUtils.equals(statusText, ResourceUtils.getStringById(R.string.download_statue_download_finish)))
                    || (TextUtils.equals(statusText, ResourceUtils.getStringById(R.string.download_statue_finish)))) {
                return ResourceUtils.getStringById(R.string.updateapp_dialog_Positive);
            }
        }

        if (TextUtils.isEmpty(statusText)) {
            return ResourceUtils.getStringById(R.string.updateapp_dialog_Positive);
        }
        return statusText;
    }

    /**
     * Last status text recorded by onUpdateResult. It stays null until the first callback.
     */
    private String statusText;

    @Override
    public void onUpdateResult(String statusText, int updateState) {
        // For most states the incoming text is replaced by a resource string, and the field and
        // notification show the same text. State 1 differs: the field gets the percentage form,
        // while the notification wraps the raw progress in the process template.
        switch (updateState) {
            case 0:
                statusText = ResourceUtils.getStringById(R.string.download_statue_start);
                this.statusText = statusText;
                break;
            case 1:
                this.statusText = formatProgress(statusText);
                statusText = String.format(ResourceUtils.getStringById(R.string.updateapp_notification_contentText_process), statusText);
                break;
            case 2:
                statusText = ResourceUtils.getStringById(R.string.download_statue_finish);
                this.statusText = statusText;
                break;
            case 3:
                statusText = ResourceUtils.getStringById(R.string.download_statue_error);
                this.statusText = statusText;
                break;
            case 4:
                statusText = ResourceUtils.getStringById(R.string.download_statue_sdcard_err);
                this.statusText = statusText;
                break;
            case 5:
                statusText = ResourceUtils.getStringById(R.string.download_statue_verity_err);
                this.statusText = statusText;
                break;
            case 6:
                statusText = ResourceUtils.getStringById(R.string.download_statue_download_finish);
                this.statusText = statusText;
                break;
            case 7:
                statusText = ResourceUtils.getStringById(R.string.download_statue_downloading);
                // Also passes code 4 to updateListener, the code UpdateHelper handles by
                // dismissing its loading dialog.
                this.statusText = statusText;
                if (updateListener != null) {
                    updateListener.onStatusChanged(4);
                }
                break;
            default:
                break;
        }

        if(progressListener != null){
            // Receives the stored field, which is the percentage form on state 1, not the
            // notification text.
            progressListener.onProgress(this.statusText,updateState);
        }
        Context context = MelvenixApplication.getContext();
        NotificationCompat.Builder builder = NotificationCenter
                .getInstance()
                .createBuilderForType(context, NotifyChannelType.UPDATE_APP);
        builder.setSmallIcon(R.drawable.notify_small_icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notif_large_icon));
        builder.setContentTitle(context.getString(R.string.updateapp_notification_contentTitle));
        builder.setContentText(statusText);
        // A zero vibration pattern and a null sound keep the frequent progress updates silent.
        builder.setVibrate(new long[]{0, 0});
        builder.setSound(null);

        // On completion, tapping the notification opens the package installer on DownloadManager's
        // file path. If that file is missing, the text switches to the error string but the intent
        // is still built.
        if (updateState == 2) {
            builder.setOngoing(false);
            builder.setAutoCancel(true);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String filePath = DownloadManager.getInstance().getFilePath();
            // 如果有下载路径
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (!file.exists()) {
                    builder.setContentText(ResourceUtils.getStringById(R.string.download_statue_error));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                Uri data = FileUriUtils.fromFile(file);
                intent.setDataAndType(data, "application/vnd.android.package-archive");
                AppContext.getContext().grantUriPermission(AppContext.getContext().getPackageName(), data, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            PendingIntent pendingIntent;
            // FLAG_IMMUTABLE exists from API 23, so older releases pass no flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getActivity(MelvenixApplication.getContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(MelvenixApplication.getContext(), 0, intent, 0);
            }
            builder.setContentIntent(pendingIntent);
        } else if (updateState == 1 || updateState == 0) {
            builder.setOngoing(false);
            builder.setAutoCancel(true);
            // Only the start state makes the notification ongoing and shows a toast; progress
            // updates leave it dismissible.
            if (updateState == 0) {
                builder.setOngoing(true);
                SafeToast.showShortToast(context, R.string.ext_343);
            }
        } else {
            builder.setOngoing(false);
            builder.setAutoCancel(true);
        }
        // The fixed id 102 makes each state replace the same notification.
        NotificationCenter.getInstance().postNotification(NotifyChannelType.UPDATE_APP, 102, builder.build());
        if (updateState == 2) {
            // Records the downloaded version only when both values are non-empty;
            // UpdateHelper.isApkValid compares against this record later.
            if (!TextUtils.isEmpty(versionCode)&&!TextUtils.isEmpty(checkSum)){
                EmpAccountManager.getInstance().setHasDownloadVersionCode(checkSum,versionCode);
            }
            // The install result is only logged; it does not change status or notification.
            boolean ret = installApk(versionCode);
            Logger2.debug("FrontDownload","install app success:"+ret);
        }
    }

    /**
     * For example, "12.5M/50M" strips the M's, computes 12.5 / 50 * 100 = 25, and formats "25%"
     * into the tip. Text without "/" is returned unchanged, and a non-numeric part throws
     * NumberFormatException.
     */
    private String formatProgress(String process) {
        if (process.contains("/")) {
            String[] progress = process.split("/");
            String current = progress[0].replaceAll("M", "");
            String total = progress[1].replaceAll("M", "");
            int p = Math.round(Float.parseFloat(current) / Float.parseFloat(total) * 100);
            process = String.format(ResourceUtils.getStringById(R.string.tip_downloading), p + "%");
        }
        return process;
    }

    /**
     * Returns false without starting anything when no APK exists at the versionCode path.
     */
    private boolean installApk(String versionCode) {
        String apkPath = UpdateHelper.getApkPath(versionCode);
        File apkFile = new File(apkPath);
        if (!apkFile.exists()) {
            return false;
        }
        Uri data = FileUriUtils.fromFile(apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // NEW_TASK is needed because the activity is started from an application context rather
        // than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        AppContext.getContext().grantUriPermission(AppContext.getContext().getPackageName(), data, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        MelvenixApplication.getContext().startActivity(intent);
        return true;
    }
}
