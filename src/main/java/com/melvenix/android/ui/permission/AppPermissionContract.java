/*
 * Groups the view and presenter interfaces for app permissions: the presenter is a ResultCallback
 * typed on the view and drives the app list, permission dialog, errors and toasts.
 */
package com.melvenix.android.ui.permission;

import com.melvenix.android.base.BaseEventMessage;
import com.melvenix.android.base.ResultCallback;

public class AppPermissionContract {
    public interface PermissionView extends BaseEventMessage {

    }

    public interface PermissionPresenter extends ResultCallback<PermissionView> {

        /**
         * 展示应用列表界面
         */
        void showAppList();

        /**
         * 展示权限列表界面
         */
        void showPermissionDialog();

        /**
         * 销毁弹框
         */
        void dismissDialog();

        /**
         * 展示错误弹框信息
         */
        void showError(String message);

        void showToast(String message);
    }
}
