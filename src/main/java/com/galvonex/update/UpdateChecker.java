/*
 * Singleton that asks the server whether a newer build exists for a release channel and, if so,
 * shows an update dialog. checkUpdate sends the request in the async run step. The success step
 * then decides between three outcomes: a new version, moving to the next channel via
 * UpdateHelper.getUpgradeChannel, or a final "none" result. Progress is reported to an optional
 * UpdateCallback as integer state codes. The dialog either installs an already valid APK or starts
 * AppDownloader, which then reports to the dialog and the callback.
 */
package com.galvonex.update;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.UpdateDialog;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.homemain.menu.state.MenuVisibilityState;
import com.melvenix.android.update.UpdateCallback;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.common.util.ConnectivityUtils;
import com.galvonex.log.Logger2;
import com.galvonex.update.download2.AppDownloader;

import org.greenrobot.eventbus.EventBus;

/**
 * 应用更新管理器，可以检查服务器是否有新版本，并提示用户更新。
 */
public class UpdateChecker {

    /**
     * May be null, so every notification is guarded.
     */
    private UpdateCallback listener;
    /**
     * The channel of the most recent check. A chained check overwrites it, and showUpdateDialog
     * and its click handler read it at the time they run.
     */
    private String channel;

    public static UpdateChecker getInstance() {
        return InstanceHolder.instance;
    }

    void setListener(UpdateCallback callback) {
        listener = callback;
    }

    public void checkUpdate(final Context context, String channel, final int location) {
        // When offline, codes 4 then 5 are reported and no request is sent.
        if (!ConnectivityUtils.isConnected()) {
            if (listener != null) {
                listener.onStateChanged(4);
                listener.onStateChanged(5);
            }
            return;
        }
        this.channel = channel;
        AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<String>() {
            // Written by run and read by success. The assignment happens before NetClient.send is
            // called, so success sees the same object that send filled in.
            UpdateResponse response = null;

            @Override
            public void success(String arg0) {
                // Code 4 is sent first on every success, before the outcome code.
                if (listener != null) {
                    listener.onStateChanged(4);
                }
                // When hasNewVersion starts a chained check it returns false, so serverChanged is
                // cleared here. The chained call's own success may set it again.
                if (!hasNewVersion(context, response, UpdateChecker.this.channel, location)) {
                    AppConfig.serverChanged = false;
                    return;
                }
                AppConfig.serverChanged = true;
                AppConfig.latestVersion = response.getVersion();
                // Besides raising the flag and storing the version, a MenuVisibilityState event is
                // posted on the default EventBus.
                EventBus.getDefault().post(new MenuVisibilityState());
                showUpdateDialog(context, response);
            }

            @Override
            public void run(String arg0) throws AbsException {
                requestUpdate(location);
            }

            @Override
            public void fail(String arg0, AbsException arg1) {
                if (listener != null) {
                    // serverChanged is reset only when a listener is set.
                    AppConfig.serverChanged = false;
                    listener.onStateChanged(4);
                    listener.onStateChanged(2);
                }
            }

            private void requestUpdate(int location) {
                UpdateRequest request = new UpdateRequest();
                // The dev channel sends a fixed version code, and other channels send the
                // installed app's code.
                if (UpdateChecker.this.channel.equals("dev")) {
                    request.versionCode = "4936";
                } else {
                    request.versionCode = "" + ResourceUtils.getVersionCode();
                }
                request.channel = UpdateChecker.this.channel;
                request.packageName = MelvenixApplication.getContext().getPackageName();
                request.eid = EmpConfig.getInstance().getCust3gNo();
                request.location = location;
                NetClient.send(request, response = new UpdateResponse());
                // The time is recorded only when send returns without throwing.
                AppConfig.updateTime = System.currentTimeMillis();
            }

            // A null or failed response reports code 2. An ok response with nothing new moves to
            // the next channel: for example, if getUpgradeChannel returns a non-empty name,
            // checkUpdate runs again for that name and false is returned. An empty name reports
            // code 3 instead.
            private boolean hasNewVersion(Context context, UpdateResponse response, String channel, int location) {
                if (response != null && response.isOk()) {
                    if (!response.isHasNew()) {
                        // 检查是否有下一个更新渠道
                        String newChannel = UpdateHelper.getUpgradeChannel(channel);
                        if (TextUtils.isEmpty(newChannel)) {
                            if (listener != null) {
                                listener.onStateChanged(3);
                            }
                        } else {
                            checkUpdate(context, newChannel, location);
                        }
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    if (listener != null) {
                        listener.onStateChanged(2);
                    }
                    return false;
                }
            }

        });
    }

    private void showUpdateDialog(Context context, final UpdateResponse response) {
        final AppDownloader downloader = AppDownloader.getInstance();
        final String versionCode = response.getVersionCode();
        final String checksum = response.getChecksum();
        // The APK counts as downloaded when UpdateHelper finds it valid for this version code,
        // channel and checksum. The resulting status string becomes the confirm button text.
        boolean downloaded = UpdateHelper.isApkValid(versionCode, channel, checksum);
        final String status = downloader.getStatus(downloaded, versionCode);

        final boolean finalDownloaded = downloaded;
        Logger2.debug("showUpdateProcess#resp.getVersionCode():" + response.getVersionCode() + ",resp.getVersion():" + response.getVersion());
        // Stores the offered version code and name for the channel before the dialog is built.
        EmpAccountManager.getInstance().setPreVersion(channel, response.getVersionCode(), response.getVersion());

        UpdateDialog dialog = new UpdateDialog(context,
                R.style.updateDialogStyle,
                new UpdateDialog.UpdateActionListener() {
                    @Override
                    public void onUpdateAction(View view, boolean ischeck) {
                        if (view.getId() == R.id.confirm_btn) {

                            // If the APK is valid, confirm installs it. Otherwise, when online,
                            // the downloader's status is recomputed at click time, and a
                            // non-terminal status makes the click return without starting a
                            // download.
                            if (finalDownloaded) {
                                if (downloader.installApk(versionCode)) {
                                    Logger2.debug("downloadApp", "当前 versionCode 已经下载");
                                }
                            } else {
                                if (ConnectivityUtils.isConnected()) {
                                    if (!downloader.isTerminalStatus(downloader.getStatus(finalDownloaded, versionCode))) {
                                        return;
                                    }
                                    downloader.setStateCallback(listener);
                                    downloader.startDownload(response, channel);
                                }
                            }
                            if (context.getPackageName().equals("")) {
                                AnalyticsTracker.trackWithArgs("Me", "upgrade_version", "更新");
                            }
                        } else if (view.getId() == R.id.cancle_btn) {
                            // The checkbox records the skipped version code for the channel.
                            // UpdateManager compares this stored code with later responses.
                            if (ischeck) {// 记录当前判断的版本号
                                EmpAccountManager.getInstance().setVersionCode(
                                        channel, response.getVersionCode());
                            }
                            if (context.getPackageName().equals("")) {
                                AnalyticsTracker.trackWithArgs("Me", "upgrade_version", "取消");
                            }
                        }
                    }
                }, false);

        dialog.setLatestVersion(response.getVersion());
        dialog.setUpdateInfo(response.getDescription());
        dialog.showUpdate(response.isForce());
        dialog.setConfirmText(status);
        // The dialog becomes the downloader's download listener, and code 6 is reported after the
        // dialog is shown.
        downloader.setDownloadListener(dialog);
        dialog.limitUpdateInfoHeight();
        if (listener != null) {
            listener.onStateChanged(6);
        }
    }

    /**
     * The instance is created when InstanceHolder is first loaded, which happens on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        private static final UpdateChecker instance = new UpdateChecker();
    }
}
