/*
 * Singleton that checks the server for a newer build on a channel and shows an update dialog,
 * honouring a silent mode and a stored "ignoreUpdate" flag. checkUpdate sends the request in the
 * async run step. The success step either shows the dialog or walks the fixed chain dev, beta,
 * release by rewriting the channel field and calling itself. State changes go to an optional
 * UpdateCallback as integer codes. The dialog uses UpdateDownloader for status, downloading and
 * progress, but uses AppDownloader to install an APK that is already valid.
 */
package com.galvonex.update;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dailog.UpdateDialog;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.homemain.menu.state.MenuVisibilityState;
import com.melvenix.android.update.UpdateCallback;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.common.util.ConnectivityUtils;
import com.galvonex.log.Logger2;
import com.galvonex.update.download.UpdateDownloader;
import com.galvonex.update.download2.AppDownloader;

import org.greenrobot.eventbus.EventBus;

public class UpdateManager {

    private UpdateCallback listener;
    /**
     * The channel for the next check. setChannel and the chaining in success both rewrite it, and
     * when the chain ends it is set to null.
     */
    private String channel;

    public static UpdateManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Null and empty input are both stored as an empty string.
     */
    public void setChannel(String channel) {
        if (TextUtils.isEmpty(channel)) {
            this.channel = "";
        } else {
            this.channel = channel;
        }
    }

    public void setListener(UpdateCallback callback) {
        listener = callback;
    }

    public void checkUpdate(final Context context, final boolean silent, final int location) {
        TrackUtils.traceEvent("upgrade_type", "自有升级");
        // The captured copy lets run and success use this check's channel even after success
        // rewrites the field.
        final String checkChannel = channel;
        if (!ConnectivityUtils.isConnected()) {
            if (listener != null) {
                listener.onStateChanged(4);
                listener.onStateChanged(5);
            }
            return;
        }
        AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<String>() {
            UpdateResponse response = null;

            @Override
            public void success(String arg0) {
                // When the context is finished, nothing happens, not even the code 4 notification.
                if (ActivityUtils.isContextFinished(context)) {
                    return;
                }
                if (listener != null) {
                    listener.onStateChanged(4);
                }
                // A missing or failed response reports code 2 and clears serverChanged.
                if (response == null || !response.isOk()) {
                    if (listener != null) {
                        listener.onStateChanged(2);
                    }
                    AppConfig.serverChanged = false;
                    return;
                }
                if (response.isHasNew()) {
                    // The field is set back to the channel that found the update, so that
                    // showUpdateDialog reads it.
                    channel = checkChannel;
                    AppConfig.serverChanged = true;
                    EventBus.getDefault().post(new MenuVisibilityState());

                    // A forced update clears the ignore flag and shows a non-cancelable dialog
                    // even in silent mode.
                    if (response.isForce()) {
                        EmpAccountManager.getInstance().putBoolean("ignoreUpdate",
                                false);
                        showUpdateDialog(context, response, false);
                    } else {
                        // If the stored skipped version for this channel differs from the offered
                        // one, the flag is cleared. For example, with "120" stored and "121"
                        // offered, the flag becomes false and the dialog shows.
                        if (!TextUtils.equals(
                                EmpAccountManager.getInstance()
                                        .getVersionCode(
                                                checkChannel), response.getVersionCode())) {
                            EmpAccountManager.getInstance().putBoolean("ignoreUpdate",
                                    false);
                        }
                        // Only a silent check honours the flag, and the dialog's cancelable
                        // argument equals silent.
                        if (silent
                                && EmpAccountManager.getInstance()
                                .getBoolean2("ignoreUpdate")) {
                            // do nothing
                        } else {
                            showUpdateDialog(context, response, silent);
                        }
                    }
                } else {
                    // 检查是否有下一个更新渠道
                    if (TextUtils.equals(checkChannel, "dev")) {
                        channel = "beta";
                    } else if (TextUtils.equals(checkChannel, "beta")) {
                        channel = "release";
                    } else {
                        channel = null;
                    }
                    if (channel != null) {
                        checkUpdate(context, silent, location);
                    } else {
                        if (listener != null) {
                            listener.onStateChanged(3);
                        }
                    }
                    // serverChanged is cleared even when a chained check was started. That check's
                    // success may set it again.
                    AppConfig.serverChanged = false;
                }

            }

            @Override
            public void run(String arg0) throws AbsException {
                UpdateRequest request = new UpdateRequest();
                // The dev channel sends a fixed version code, and other channels send the
                // installed app's code.
                if (checkChannel.equals("dev")) {
                    request.versionCode = "4936";
                } else {
                    request.versionCode = "" + ResourceUtils.getVersionCode();
                }
                request.channel = checkChannel;
                request.packageName = context.getPackageName();
                request.eid = EmpConfig.getInstance().getCust3gNo();
                request.location = location;
                // The assignment runs before send, so success reads the object that send filled
                // in. updateTime is set only when send does not throw.
                NetClient.send(request, response = new UpdateResponse());
                AppConfig.updateTime = System.currentTimeMillis();
            }

            @Override
            public void fail(String arg0, AbsException arg1) {
                // Unlike UpdateChecker's fail, serverChanged is left unchanged here.
                if (listener != null) {
                    listener.onStateChanged(4);
                    listener.onStateChanged(2);
                }
            }
        });

    }

    private void showUpdateDialog(Context context, final UpdateResponse response, boolean cancelable) {
        final UpdateDownloader downloader = UpdateDownloader.getInstance();
        final String versionCode = response.getVersionCode();
        final String checksum = response.getChecksum();
        // The channel is captured so the validity check, the download and the skipped-version
        // record all use the same channel.
        final String dialogChannel = channel;
        boolean downloaded = UpdateHelper.isApkValid(versionCode, dialogChannel, checksum);
        // The status is computed once, when the dialog is built, and is later checked as
        // finalStatus.
        String status = downloader.getStatus(downloaded, versionCode);

        final boolean finalDownloaded = downloaded;
        final String finalStatus = status;
        UpdateDialog dialog = new UpdateDialog(context,
                R.style.updateDialogStyle,
                new UpdateDialog.UpdateActionListener() {
                    @Override
                    public void onUpdateAction(View view, boolean ischeck) {
                        if (view.getId() == R.id.confirm_btn) {

                            // A valid APK is installed through AppDownloader. Otherwise, when
                            // online, a status that UpdateDownloader does not treat as final makes
                            // the click return without starting a download.
                            if (finalDownloaded) {
                                if (AppDownloader.getInstance().installApk(versionCode)) {
                                    Logger2.debug("downloadApp", "当前 versionCode 已经下载");
                                }
                            } else {
                                if (ConnectivityUtils.isConnected()) {
                                    if (!downloader.isFinalStatus(finalStatus)) {
                                        return;
                                    }
                                    downloader.setUpdateListener(listener);
                                    downloader.startDownload(response, dialogChannel);
                                }
                            }
                            if (context.getPackageName().equals("")) {
                                AnalyticsTracker.trackWithArgs("Me", "upgrade_version", "更新");
                            }
                        } else if (view.getId() == R.id.cancle_btn) {
                            // The checkbox stores the skipped version code, which checkUpdate
                            // later compares against new responses.
                            if (ischeck) {// 记录当前判断的版本号
                                EmpAccountManager.getInstance().setVersionCode(
                                        dialogChannel, versionCode);
                            }
                            if (context.getPackageName().equals("")) {
                                AnalyticsTracker.trackWithArgs("Me", "upgrade_version", "取消");
                            }
                        }
                    }
                }, cancelable);
        // Code 6 is reported before the dialog is shown, even if the activity is finishing.
        if (listener != null) {
            listener.onStateChanged(6);
        }
        dialog.setLatestVersion(response.getVersion());
        dialog.setUpdateInfo(response.getDescription());
        // The context must be an Activity, because the cast throws ClassCastException otherwise.
        if (!((Activity) context).isFinishing()) {
            dialog.showUpdate(response.isForce());
        }
        // The confirm text is overridden only for a valid downloaded APK. Otherwise the dialog
        // keeps its own default text.
        if (downloaded) {
            dialog.setConfirmText(ResourceUtils
                    .getStringById(R.string.download_statue_finish));
        }
        dialog.limitUpdateInfoHeight();
        // The dialog becomes the downloader's progress listener after it has been set up.
        downloader.setProgressListener(dialog);
    }

    private static class InstanceHolder {
        /**
         * Created on the first getInstance call, when the JVM loads InstanceHolder.
         */
        private static final UpdateManager instance = new UpdateManager();
    }
}
