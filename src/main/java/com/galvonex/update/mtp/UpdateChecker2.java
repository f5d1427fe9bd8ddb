/*
 * Asks the server whether a newer build exists, then decides whether and how to show the update
 * dialog. checkUpdate returns early when offline. Otherwise it enqueues UpdateRequestNew, and that
 * request's callback reports progress states, posts a MenuVisibilityState event and sets
 * AppConfig.serverChanged. When showDialog is true, the dialog is chosen by the server's update
 * level; when false, showUpdateDialog is used for any newer version. showUpdateDialog works with
 * AppDownloader and showUpdateDialogWithOption with UpdateDownloader. Each installs a verified APK
 * or starts a download, handing over the shared stateCallback.
 */
package com.galvonex.update.mtp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dailog.UpdateDialog;
import com.melvenix.android.update.UpdateCallback;
import com.melvenix.android.ui.homemain.menu.state.MenuVisibilityState;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.common.util.ConnectivityUtils;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.update.UpdateHelper;
import com.galvonex.update.download.UpdateDownloader;
import com.galvonex.update.download2.AppDownloader;

import org.greenrobot.eventbus.EventBus;

/**
 *     更新类型
 *     1：每次发布后都提示更新
 *     2：仅第一次发布后提示更新
 *     3：不提示更新
 *     4：强制更新，不走 ignoreUpdate
 */
public class UpdateChecker2 {

    /**
     * Receives numeric states. This class sends 2, 3, 4, 5 and 6, and the downloaders it
     * configures may send more.
     */
    private UpdateCallback stateCallback = null;

    private static volatile UpdateChecker2 instance = null;

    private UpdateChecker2() {
    }

    /**
     * Double-checked locking. The volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static UpdateChecker2 getInstance() {
        if (instance == null) {
            synchronized (UpdateChecker2.class) {
                if (instance == null) {
                    instance = new UpdateChecker2();
                }
            }
        }
        return instance;
    }

    public void setStateCallback(UpdateCallback presentStateCallback) {
        stateCallback = presentStateCallback;
    }


    /**
     * @param showDialog      按更新类型决定是否显示更新弹框
     * @param ignoreVersion   忽略提示
     * @param remindIfNoNewer 没有新版本的时候，需要通知回调
     */
    public void checkUpdate(final Context context, final boolean showDialog, final boolean ignoreVersion, final boolean remindIfNoNewer) {
        // When offline, no request is made and the callback gets state 4 followed by state 5.
        if (!ConnectivityUtils.isConnected()) {
            if (stateCallback != null) {
                stateCallback.onStateChanged(4);
                stateCallback.onStateChanged(5);
            }
            return;
        }
        UpdateRequestNew request = new UpdateRequestNew(new Response.ResponseCallback<UpdateResponseInfo>() {
            @Override
            protected void onSuccess(UpdateResponseInfo data) {
                handleUpdateInfo(data);
            }

            // Sends state 4, then runs shouldShowUpdate. If there is no update, it sets
            // serverChanged to false, posts a hidden menu state and stops. If there is one, it
            // sets serverChanged to true and posts a menu state with its default visibility.
            protected void handleUpdateInfo(UpdateResponseInfo data) {
                if (stateCallback != null) {
                    stateCallback.onStateChanged(4);
                }
                boolean shouldShowUpdate = shouldShowUpdate(data, remindIfNoNewer);
                if (!shouldShowUpdate) {
                    AppConfig.serverChanged = false;
                    MenuVisibilityState state = new MenuVisibilityState();
                    state.setVisible(false);
                    EventBus.getDefault().post(state);
                    return;
                } else {
                    AppConfig.serverChanged = true;
                    MenuVisibilityState state = new MenuVisibilityState();
                    EventBus.getDefault().post(state);
                }
                // Level 4 clears the ignore flag and shows the dialog without an ignore option.
                // Level 3 shows nothing. Level 1 always shows it without the option. Level 2 first
                // clears the flag when the stored version differs from the server's: stored "105"
                // against server "106" clears it, so the dialog appears even if ignoring is
                // requested. Any other level shows nothing.
                if (showDialog) {
                    if (data.isForce()) {
                        EmpAccountManager.getInstance().setBoolean("ignoreUpdate", false);
                        showUpdateDialogWithOption(context, data, false);
                    } else if(data.isNotRemind()){
                        return;
                    } else if (data.isFirstRemind()) {
                        String onlineVersion = EmpAccountManager.getInstance().getVersionCode(UpdateChecker.getChannel());
                        if (!TextUtils.equals(onlineVersion, data.getVersionCodeStr())) {
                            EmpAccountManager.getInstance().setBoolean("ignoreUpdate", false);
                        }

                        if (ignoreVersion && EmpAccountManager.getInstance().getBoolean2("ignoreUpdate")) {
                            return;
                        }
                        showUpdateDialogWithOption(context, data, ignoreVersion);
                    } else if (data.isRemindAlways()) {
                        showUpdateDialogWithOption(context, data, false);
                    }
                } else {
                    showUpdateDialog(context, data);
                }
            }

            // serverChanged is reset only when a callback is registered. The callback then gets
            // state 4 followed by state 2.
            @Override
            protected void onFail(NetworkException e) {
                if (stateCallback != null) {
                    AppConfig.serverChanged = false;
                    stateCallback.onStateChanged(4);
                    stateCallback.onStateChanged(2);
                }
            }
        });
        NetManager.getInstance().enqueue(request);
        // Records when the request was enqueued, before any answer arrives.
        AppConfig.updateTime = System.currentTimeMillis();
    }


    /**
     * @param remindIfNoNewer 无更新的 提示
     */
    private boolean shouldShowUpdate(UpdateResponseInfo resp, boolean remindIfNoNewer) {
        if (resp == null) {
            if (stateCallback != null) {
                EmpAccountManager.getInstance().setPreVersion(null, "", "");
                stateCallback.onStateChanged(3);//无最新版本标识
            }
            return false;
        }

        if (!resp.isHasNew()) {
            if (stateCallback != null) {
                EmpAccountManager.getInstance().setPreVersion(null, "", "");
                if (remindIfNoNewer) {
                    stateCallback.onStateChanged(3);//无最新版本标识
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Builds the plain dialog backed by AppDownloader. isVerity and the button text are computed
     * once, when the dialog is built. The server version is saved as the previous version. The
     * dialog is registered as AppDownloader's listener, so its text follows the download status.
     * The force layout is used when the update level is 4. State 6 is sent once the dialog is set
     * up.
     */
    private void showUpdateDialog(final Context context, final UpdateResponseInfo resp) {
        AppDownloader updateDownloader = AppDownloader.getInstance();
        // Same decimal string as getVersionCodeStr.
        String versionCode = String.valueOf(resp.getVersionCode());

        String checkSum = resp.getCheckSum();
        boolean isVerity = UpdateHelper.isApkValid(versionCode, UpdateChecker.getChannel(), checkSum);
        String status = updateDownloader.getStatus(isVerity, versionCode);
        Logger2.debug("showUpdateProcess#resp.getVersionCode():" + resp.getVersionCode() + ",resp.getVersion():" + resp.getVersionName());
        EmpAccountManager.getInstance().setPreVersion(UpdateChecker.getChannel(), resp.getVersionCodeStr(), resp.getVersionName());
        UpdateDialog updateDialog = new UpdateDialog(context, R.style.updateDialogStyle, new UpdateDialog.UpdateActionListener() {

            @Override
            public void onUpdateAction(View view, boolean checkedIgnore) {
                if (view.getId() == R.id.confirm_btn) {
                    // A verified APK is installed directly, with no network check.
                    if (isVerity) {
                        if (AppDownloader.getInstance().installApk(versionCode)) {
                            Logger2.debug("downloadApp", "当前 versionCode 已经下载");
                        }
                    } else {
                        if (ConnectivityUtils.isConnected()) {
                            // The download starts only when online and when the status captured at
                            // dialog creation is terminal, for example the positive text shown
                            // when nothing has been downloaded. Offline clicks do nothing.
                            if (!updateDownloader.isTerminalStatus(status)) {
                                return;
                            }
                            updateDownloader.setStateCallback(stateCallback);
                            updateDownloader.startDownloadByInfo(resp, UpdateChecker.getChannel());
                        }
                    }
                    if (context.getPackageName().equals("")) {
                        AnalyticsTracker.trackWithArgs("Me", "upgrade_version", "更新");
                    }
                } else if (view.getId() == R.id.cancle_btn) {
                    // With ignore checked, this version is saved as the channel's stored version.
                    // For level 2, checkUpdate compares against that stored version.
                    if (checkedIgnore) {
                        EmpAccountManager.getInstance().setVersionCode(UpdateChecker.getChannel(), resp.getVersionCodeStr());
                    }
                    if (context.getPackageName().equals("")) {
                        AnalyticsTracker.trackWithArgs("Me", "upgrade_version", "取消");
                    }
                }
            }
        }, false);
        updateDialog.setLatestVersion(resp.getVersionName());
        updateDialog.setUpdateInfo(resp.getUpdateInfo());
        updateDialog.showUpdate(resp.getUpdateLevel() == 4);
        updateDialog.setConfirmText(status);
        updateDownloader.setDownloadListener(updateDialog);
        updateDialog.limitUpdateInfoHeight();

        if (stateCallback != null) {
            stateCallback.onStateChanged(6);
        }

    }

    /**
     * Same confirm and cancel logic, but backed by UpdateDownloader, whose status, listener and
     * progress methods have different names. ignoreOption goes to the dialog constructor. The
     * button text is overridden only for a verified APK; otherwise the dialog keeps its own
     * default.
     */
    private void showUpdateDialogWithOption(final Context context, final UpdateResponseInfo resp, final boolean ignoreOption) {
        UpdateDownloader updateDownloader = UpdateDownloader.getInstance();
        String versionCode = resp.getVersionCodeStr();

        String checkSum = resp.getCheckSum();
        boolean isVerity = UpdateHelper.isApkValid(versionCode, UpdateChecker.getChannel(), checkSum);
        String status = updateDownloader.getStatus(isVerity, versionCode);
        // Nothing is shown, and no state 6 is sent, when the context is an Activity that is
        // finishing. The status has already been computed by then.
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity != null && activity.isFinishing()) {
                return;
            }
        }
        UpdateDialog updateDialog = new UpdateDialog(context, R.style.updateDialogStyle, new UpdateDialog.UpdateActionListener() {

            @Override
            public void onUpdateAction(View view, boolean checkedIgnore) {
                if (view.getId() == R.id.confirm_btn) {
                    if (isVerity) {
                        if (AppDownloader.getInstance().installApk(versionCode)) {
                            Logger2.debug("downloadApp", "当前 versionCode 已经下载");
                        }
                    } else {
                        if (ConnectivityUtils.isConnected()) {
                            if (!updateDownloader.isFinalStatus(status)) {
                                return;
                            }
                            updateDownloader.setUpdateListener(stateCallback);
                            updateDownloader.startDownloadWithInfo(resp, UpdateChecker.getChannel());
                        }
                    }
                    if (context.getPackageName().equals("")) {
                        AnalyticsTracker.trackWithArgs("Me", "upgrade_version", "更新");
                    }
                } else if (view.getId() == R.id.cancle_btn) {
                    if (checkedIgnore) {
                        EmpAccountManager.getInstance().setVersionCode(UpdateChecker.getChannel(), versionCode);
                    }
                    if (context.getPackageName().equals("")) {
                        AnalyticsTracker.trackWithArgs("Me", "upgrade_version", "取消");
                    }
                }
            }
        }, ignoreOption);
        // State 6 is sent before the dialog's text and layout are set.
        if (stateCallback != null) {
            stateCallback.onStateChanged(6);
        }
        updateDialog.setLatestVersion(resp.getVersionName());
        updateDialog.setUpdateInfo(resp.getUpdateInfo());
        updateDialog.showUpdate(resp.isForce());
        if (isVerity) {
            updateDialog.setConfirmText(ResourceUtils.getStringById(R.string.download_statue_finish));
        }
        updateDialog.limitUpdateInfoHeight();
        updateDownloader.setProgressListener(updateDialog);
    }

}
