/*
 * Shows and dismisses the shared loading dialog for the settings activity, skipping both while the
 * activity is null or finishing, and shows short toasts through SafeToast.
 */
package com.galvonex.im.group.setting.ui;

import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.SafeToast;

public class SettingDialogHelper {
    private GroupSettingActivity activity;

    public SettingDialogHelper(GroupSettingActivity view) {
        activity = view;
    }

    public void dismissDialog() {
        if (activity != null && !activity.isFinishing()) {
            LoadingDialogHelper.getInstance().dismissLoading();
        }
    }

    public void showDialog(String msg) {
        if (activity != null && !activity.isFinishing()) {
            LoadingDialogHelper.getInstance().showActivityLoadingWithMessage(activity, msg, false, false);
        }
    }

    public void showToast(String message) {
        // Unlike the dialog methods, this makes no finishing check.
        SafeToast.showShortToast(activity,message);
    }
}
