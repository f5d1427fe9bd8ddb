/*
 * Shows a low-version tip dialog when an unsupported message is tapped, and on confirm starts an
 * app update check. The host supplies the activity used for both the dialog and the update check;
 * the confirm handler compares the activity's package name to choose between UpdateChecker and
 * UpdateHelper.
 */
package com.galvonex.im.chat.adapter.actions;

import android.view.View;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.update.UpdateHelper;
import com.galvonex.update.mtp.UpdateChecker;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

public class LowVersionTipHandler {
    private ChatAdapterHost host;

    public LowVersionTipHandler(ChatAdapterHost host) {
        this.host = host;
    }

    /**
     * 不支持消息的点击回调
     */
    public interface UnKnowMsgCallback {
        void onClick();
    }

    /**
     * A new dialog is built on every click; its title is empty and the cancel listener does
     * nothing.
     */
    public UnKnowMsgCallback lowVersionListener = () -> DialogUtils.createDefaultDialog(
            host.mActivity, "", host.mActivity.getString(R.string.tip_low_version),
            ResourceUtils.getStringById(R.string.cancel), new MyDialogBase.ButtonClickListener() {
                @Override
                public void onBtnClick(View id) {
                }
            }, ResourceUtils.getStringById(R.string.confirm), new MyDialogBase.ButtonClickListener() {
                @Override
                public void onBtnClick(View id) {
                    // A null activity skips the package check and falls through to UpdateHelper,
                    // which is then built with that null activity.
                    if (host.mActivity != null && (host.mActivity.getPackageName().equals("") ||
                            host.mActivity.getPackageName().equals("") ||
                            host.mActivity.getPackageName().equals(""))) {
                        new UpdateChecker(host.mActivity).checkUpdate(false, true);
                    } else {
                        new UpdateHelper(host.mActivity).checkUpdate(false);
                    }
                }
            });
}
