/*
 * Drives one APK update download at a time through DownloadManager and turns its status callbacks
 * into a status string, a dialog update and a notification. startDownload or startDownloadByInfo
 * records the channel and version code in the singleton and registers this object as the
 * download's listener. onUpdateResult then stores the latest status text, which getStatus and
 * isTerminalStatus read later to choose the dialog's button text and to decide whether a new
 * download may begin. On status code 2 it records the version as downloaded for the channel and,
 * 500 ms later on the main thread, opens the installer through installApk.
 */
package com.galvonex.update.download2;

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
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.alnedex.im.R;
import com.galvonex.common.AppContext;
import com.galvonex.common.util.MainThread;
import com.galvonex.log.Logger2;
import com.galvonex.update.UpdateHelper;
import com.galvonex.update.UpdateListener;
import com.galvonex.update.UpdateResponse;
import com.galvonex.update.mtp.UpdateResponseInfo;
import com.galvonex.utils.FileUriUtils;

import java.io.File;

public class AppDownloader implements UpdateListener {

    /**
     * Latest status string written by onUpdateResult. It stays null until the first callback, and
     * getStatus treats null like empty, falling back to the positive dialog text.
     */
    private String statusText;
    /**
     * Gets (statusText, statusCode) on every callback. UpdateChecker2 sets it to the update dialog
     * it shows.
     */
    private UpdateStatusListener downloadListener;
    /**
     * Channel and version of the most recent download start. A later start overwrites them. On
     * completion they are used to record the downloaded version and to find the APK for
     * installApk. If either is empty, the record step is skipped.
     */
    private String channel = "";
    private String versionCode = "";
    /**
     * Optional. It only receives state 4, and only when status code 7 arrives.
     */
    private UpdateCallback stateCallback = null;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile AppDownloader instance = null;

    /**
     * Compares the status text with six localized strings: finished, download finished, verify
     * error, SD card error, general error, and the positive dialog text. UpdateChecker2 starts a
     * download only when this returns true, so a status of start, downloading or a progress
     * percentage blocks the start. Because the match is on resource text, any status string not
     * produced from these resources returns false.
     */
    public boolean isTerminalStatus(String status) {
        if (TextUtils.equals(status, ResourceUtils.getStringById(R.string.download_statue_finish))
                || TextUtils.equals(status, ResourceUtils.getStringById(R.string.download_statue_download_finish))
                || TextUtils.equals(status, ResourceUtils.getStringById(R.string.download_statue_verity_err))
                || TextUtils.equals(status, ResourceUtils.getStringById(R.string.download_statue_sdcard_err))
                || TextUtils.equals(status, ResourceUtils.getStringById(R.string.download_statue_error))
                || TextUtils.equals(status, ResourceUtils.getStringById(R.string.updateapp_dialog_Positive)))
            return true;
        return false;
    }

    private AppDownloader() {

    }


    /**
     * The outer null check skips locking once the instance exists. The inner check stops two
     * threads that both passed the outer check from each building an instance.
     */
    public static AppDownloader getInstance() {
        if (instance == null) {
            synchronized (AppDownloader.class) {
                if (instance == null) {
                    instance = new AppDownloader();
                }
            }
        }
        return instance;
    }

    public void setStateCallback(UpdateCallback presentStateCallback) {
        stateCallback = presentStateCallback;
    }

    public void setDownloadListener(UpdateStatusListener listener) {
        downloadListener = listener;
    }

    /**
     * The fields are set before start() so that callbacks, including the completion step, see this
     * download's channel and version. The target path comes from
     * UpdateHelper.getApkPath(versionCode), the same path that getStatus and installApk check.
     */
    public void startDownload(UpdateResponse resp, String channel) {
        this.channel = channel;
        String versionCode = resp.getVersionCode();
        String versionPath = UpdateHelper.getApkPath(versionCode);
        this.versionCode = versionCode;
        DownloadManager.getInstance()
                .setUrl(resp.getChecksum())
                .setFileName(resp.getDownloadUrl())
                .setFilePath(versionPath)
                .setMode(3)
                .setUpdateListener(this)
                .start();
    }

    /**
     * Same flow as startDownload, reading from UpdateResponseInfo. The version code is its int
     * field written as a decimal string.
     */
    public void startDownloadByInfo(UpdateResponseInfo resp, String channel) {
        this.channel = channel;
        String versionCode = resp.getVersionCodeStr();
        String versionPath = UpdateHelper.getApkPath(versionCode);
        this.versionCode = versionCode;
        DownloadManager.getInstance()
                .setUrl(resp.getCheckSum())
                .setFileName(resp.getDownloadUrl())
                .setFilePath(versionPath)
                .setMode(3)
                .setUpdateListener(this)
                .start();
    }

    /**
     * Picks the dialog's confirm text. A verified APK always gives the finished text. Otherwise,
     * if the last status claims the download finished but no file exists at the version path, it
     * returns the positive text so the user can download again. Example: statusText is the
     * finished text, the file was deleted, isVerity is false, so the result is the positive text.
     * If nothing has been reported yet, it also returns the positive text.
     */
    public String getStatus(boolean isVerity, String versionCode) {
        String versionPath = UpdateHelper.getApkPath(versionCode);
        File file = new File(versionPath);
        if (isVerity) {
            return ResourceUtils.getStringById(R.string.download_statue_finish);
        } else
            if (!file.exists() && (TextUtils.equals(statusText, ResourceUtils.getStringById(R.string.download_statue_download_finish))
                    || TextUtils.equals(statusText, ResourceUtils.getStringById(R.string.download_statue_finish)))) {
                return ResourceUtils.getStringById(R.string.updateapp_dialog_Positive);
            }
        return TextUtils.isEmpty(statusText) ? ResourceUtils.getStringById(R.string.updateapp_dialog_Positive) : statusText;
    }

    /**
     * Maps each status code to a status string. Codes 0 and 2 to 7 each get a fixed string, and
     * code 7 also sends state 4 to stateCallback. Code 1 turns the raw progress into a percentage.
     * Any other code leaves statusText unchanged and shows the raw result in the notification.
     * Then the dialog listener is told, notification 102 is posted, and on code 2 the version is
     * recorded and the install is scheduled.
     */
    @Override
    public void onUpdateResult(String result, int statusCode) {
        String contentText;
        switch (statusCode) {
            case 0:
                statusText = ResourceUtils.getStringById(R.string.download_statue_start);
                contentText = statusText;
                break;
            case 1:
                statusText = parseProgress(result);
                // The dialog gets the percentage from parseProgress, while the notification shows
                // the raw result string inside the progress format.
                contentText = String.format(ResourceUtils.getStringById(R.string.updateapp_notification_contentText_process), result);
                break;
            case 2:
                statusText = ResourceUtils.getStringById(R.string.download_statue_finish);
                contentText = statusText;
                break;
            case 3:
                statusText = ResourceUtils.getStringById(R.string.download_statue_error);
                contentText = statusText;
                break;
            case 4:
                statusText = ResourceUtils.getStringById(R.string.download_statue_sdcard_err);
                contentText = statusText;
                break;
            case 5:
                statusText = ResourceUtils.getStringById(R.string.download_statue_verity_err);
                contentText = statusText;
                break;
            case 6:
                statusText = ResourceUtils.getStringById(R.string.download_statue_download_finish);
                contentText = statusText;
                break;
            case 7:
                statusText = ResourceUtils.getStringById(R.string.download_statue_downloading);
                contentText = statusText;
                if (stateCallback != null) {
                    stateCallback.onStateChanged(4);
                }
                break;
            default:
                contentText = result;
                break;
        }


            // For an unlisted status code, the listener receives the previous statusText together
            // with the new code.
            if (downloadListener != null) {// Dialog 监听
                downloadListener.onStatusChanged(statusText, statusCode);
            }

            Context context = MelvenixApplication.getContext();
            NotifyChannelType notifyChannelType = NotifyChannelType.UPDATE_APP;
            NotificationCompat.Builder builder = NotificationCenter.getInstance().createBuilderForType(context, notifyChannelType);
            builder.setSmallIcon(R.drawable.notify_small_icon);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notif_large_icon));
            builder.setContentTitle(context.getString(R.string.updateapp_notification_contentTitle));
            builder.setContentText(contentText);
            // On success, tapping the notification opens the package installer for
            // DownloadManager's current file. If that path is empty, the intent carries no data.
            // If the file is missing, the text switches to the error string, but the intent is
            // still built for that path.
            if (statusCode == 2) {
                builder.setOngoing(false);
                builder.setAutoCancel(true);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String downloadFilePath = DownloadManager.getInstance().getFilePath();
                if (!TextUtils.isEmpty(downloadFilePath)) {
                    File file = new File(downloadFilePath);
                    if (!file.exists()) {
                        builder.setContentText(ResourceUtils.getStringById(R.string.download_statue_error));
                    }
                    // From API 24 the file is shared as a content URI, so the viewing activity
                    // needs the read-grant flag on the intent.
                    if (Build.VERSION.SDK_INT >= 24) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    Uri data = FileUriUtils.fromFile(file);
                    AppContext.getContext().grantUriPermission(AppContext.getContext().getPackageName(), data, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(data, "application/vnd.android.package-archive");
                }
                // 当用户点击面板消息时安装APK
                PendingIntent intent1 = null;
                // From API 23 the PendingIntent is created immutable. Older versions pass no
                // flags.
                if (Build.VERSION.SDK_INT >= 23) {
                    intent1 = PendingIntent.getActivity(MelvenixApplication.getContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    intent1 = PendingIntent.getActivity(MelvenixApplication.getContext(), 0, intent, 0);
                }
                builder.setContentIntent(intent1);
            } else if (statusCode == 1 || statusCode == 0) {
                builder.setOngoing(false);
                builder.setAutoCancel(true);
                if (statusCode == 0) {
                    builder.setOngoing(true);
                    SafeToast.showShortToast(context, R.string.ext_343);
                }
            } else {
                builder.setOngoing(false);
                builder.setAutoCancel(true);
            }
            // A zero vibration pattern and a null sound keep the frequent progress posts silent.
            // The channel id is set again to the update channel.
            builder.setVibrate(new long[]{0, 0});
            builder.setSound(null);
            builder.setChannelId(NotifyChannelType.UPDATE_APP.getValue());
            // A fixed id of 102 makes each post replace the previous update notification rather
            // than stack.
            NotificationCenter.getInstance().postNotification(NotifyChannelType.UPDATE_APP, 102, builder.build());


        // The install runs 500 ms after the notification is posted, on the main handler. It reads
        // versionCode at that moment, not at the moment of the callback.
        if (statusCode == 2) {
            if (!TextUtils.isEmpty(versionCode) && !TextUtils.isEmpty(channel)) {
                EmpAccountManager.getInstance().setHasDownloadVersionCode(channel, versionCode);
            }
            MainThread.getMainHandler().postDelayed(this::logInstallSuccess, 500);
        }
    }

    /**
     * Logs whether installApk launched the installer; true does not mean the package was
     * installed.
     */
    private void logInstallSuccess() {
        boolean isInstall = installApk(versionCode);
        Logger2.debug("FrontDownload", "install app success:" + isInstall);
    }


    /**
     * Expects "<current>M/<total>M", removes the M characters and builds a rounded percentage.
     * Example: "12.5M/50M" gives 12.5 / 50 = 0.25, then 25, then "25%" inside the downloading tip.
     * A string without "/" is returned unchanged. A part that is not a number makes
     * Float.parseFloat throw NumberFormatException out of onUpdateResult.
     */
    private String parseProgress(String result) {
        String contentText = result;
        if (result.contains("/")) {
            String[] splits = result.split("/");
            String currentProgress = splits[0].replaceAll("M", "");
            String totalProgress = splits[1].replaceAll("M", "");
            contentText = String.format(ResourceUtils.getStringById(R.string.tip_downloading), Math.round((Float.parseFloat(currentProgress) / Float.parseFloat(totalProgress)) * 100) + "%");
        }
        return contentText;
    }

    /**
     * Returns false and does nothing when no file exists at the version path. Otherwise it starts
     * an ACTION_VIEW activity for the APK content URI and returns true. FLAG_ACTIVITY_NEW_TASK is
     * needed because the activity is started from an application context.
     */
    public boolean installApk(String versionCode) {
        String versionPath = UpdateHelper.getApkPath(versionCode);
        File file = new File(versionPath);
        if (!file.exists()) {
            return false;
        }
        Uri data = FileUriUtils.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        AppContext.getContext().grantUriPermission(AppContext.getContext().getPackageName(), data, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        MelvenixApplication.getContext().startActivity(intent);
        return true;
    }

}
