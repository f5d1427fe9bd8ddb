/*
 * Runs a standalone update check and turns the update manager's status codes into user-facing
 * dialogs. checkUpdate takes one of two paths. On the first it shows a loading dialog, registers
 * this object with UpdateManager and then starts the check. On the second it starts the check with
 * different flags and does not register. Status callbacks arrive in onUpdateStatus, which closes
 * the loading dialog on status 4, shows a confirm dialog for several other codes, and then
 * forwards every status to the optional listener. The loading dialog is opened and closed through
 * mHandler messages 17 and 18, so both steps run on the handler's thread.
 */
package com.galvonex.update.mtp;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.update.UpdateListener;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.V9LoadingDialog;
import com.alnedex.im.R;
import com.galvonex.utils.dialog.DialogUtils;

/**
 * 单独检查更新
 */
public class UpdateChecker implements UpdateListener {
    public Activity mActivity;

    /**
     * Kept so that message 18 closes the same dialog that message 17 opened; it is cleared after
     * dismissal so a second close does nothing.
     */
    private V9LoadingDialog loadingDialog;

    public UpdateChecker(Activity activity) {
        mActivity = activity;
    }

    private UpdateListener listener;
    /**
     * Message 17 carries the dialog text in obj, converted with String.valueOf; message 18 carries
     * no payload.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 17: {
                    // 显示加载框
                    String result = String.valueOf(msg.obj);
                    if(mActivity != null) {
                        loadingDialog = DialogUtils.createLoadingDialog(mActivity, result);
                    }
                    loadingDialog.show();
                    break;
                }
                case 18: {
                    // 关闭加载框
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    break;
                }
            }
        }
    };

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    /***
     * mtp升级
     */
    public void checkUpdate(boolean isNotice, boolean isCheckUserGroup) {
        // Admin mode 2 takes the same path as an explicit notice request, even when isNotice is
        // false.
        if (isNotice || 2 == AppAdminChecker.getAdminMode()) {
            mHandler.obtainMessage(17, ResourceUtils.getString(R.string.download_update_check)).sendToTarget();
            // Registering before startCheck lets status updates from this check reach
            // onUpdateStatus.
            UpdateManager.getInstance().registerListener(this);
            UpdateManager.getInstance().startCheck(mActivity, false, false, isCheckUserGroup);
        } else {
            UpdateManager.getInstance().startCheck(mActivity, true, true, isCheckUserGroup);
        }
    }


    @Override
    public void onUpdateStatus(int status) {
        // Once the activity has finished, no dialog is shown and the status is not forwarded,
        // because every dialog here is built on mActivity.
        if (ActivityUtils.isActivityFinished(mActivity)) {
            return;
        }

        // Codes 3 and 7 share one message, while 6 and any unlisted code show nothing but are
        // still forwarded below.
        switch (status) {
            case 1:
                showMessage(mActivity.getString(R.string.ext_197));
                break;
            case 2:
                showMessage(mActivity.getString(R.string.ext_198));
                break;
            case 3:
            case 7:
                showMessage(mActivity.getString(R.string.ext_199));
                break;
            case 4:
                mHandler.obtainMessage(18).sendToTarget();
                break;
            case 5:
                showMessage(mActivity.getString(R.string.ext_200));
                break;
            case 8:
                showMessage(mActivity.getString(R.string.ext_201));
                break;
            case 9:
                showMessage(mActivity.getString(R.string.ext_202));
                break;
        }

        if (listener != null) {
            listener.onUpdateStatus(status);
        }
    }

    private void showMessage(String msg) {
        DialogUtils.createSimpleActivityDialog(this.mActivity, null, msg, mActivity.getString(R.string.confirm),
                null);
    }

    public static String getChannel() {
        return "release";
    }
}
