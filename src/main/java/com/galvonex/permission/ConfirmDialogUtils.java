/*
 * Wraps Android runtime permission handling. It checks whether permissions are granted and
 * requests them from an Activity or Fragment. It splits the returned results for a
 * PermissionListener and shows a dialog that can send the user to the app's settings screen.
 * handleResult takes the permission and result arrays that a request produces, and showDialog is
 * the path to settings when access is refused. Several public methods are plain aliases that
 * forward to another method here.
 */
package com.galvonex.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.melvenix.android.util.ResourceUtils;
import coui.appcompat.res.AppResourceIds;
import com.galvonex.utils.dialog.HookAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class ConfirmDialogUtils {

    /**
     * 是否有对应的权限
     *
     * @param context     context
     * @param permissions 判断的权限
     * @return 是否有权限
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        //针对 6.0 以下的操作，我们统一返回true
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Runtime permissions start at API 23, so older devices report every permission as
            // held.
            return true;
        }

        //在 6.0以上轮训得到的所有权限都已经授权了
        for (String permission : permissions) {
            // Stops at the first permission that is not granted. An empty list passes the loop and
            // returns true.
            if (ContextCompat.checkSelfPermission(context, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermission(Context context, String permission) {
        return hasPermissions(context, permission);
    }

    public static boolean checkPermissions(Context context, String... permissions) {
        return hasPermissions(context, permissions);
    }

    /**
     * 第三方权限申请
     *
     * @param object      当前类 [ Activity 或 Fragment ]
     * @param requestCode 请求码
     * @param permissions 权限
     */
    public static void requestPermissions3(Object object, int requestCode, String... permissions) {
        // Any other object, including null, falls through both checks, and no request is made.
        if (object instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) object, permissions, requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(permissions, requestCode);
        }
    }

    public static void requestPermissions(Object object, int requestCode, String... permissions) {
        requestPermissions3(object, requestCode, permissions);
    }

    public static void handleResult(int requestCode, @NonNull String[] permissions,
                                    @NonNull int[] grantResults, PermissionListener listener) {
        handlePermissionResult(requestCode, permissions, grantResults, listener);
    }

    public static void handlePermissionResult(int requestCode, @NonNull String[] permissions,
                                              @NonNull int[] grantResults,
                                              PermissionListener listener) {

        List<String> allowList = new ArrayList<>();
        List<String> deniedList = new ArrayList<>();

        // grantResults is indexed by the position in permissions, so the results array must be at
        // least as long. For [CAMERA, ACCESS_FINE_LOCATION] with [GRANTED, DENIED], onFailed
        // receives [ACCESS_FINE_LOCATION].
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                allowList.add(permissions[i]);
            } else {
                deniedList.add(permissions[i]);
            }
        }

        // With empty arrays both lists stay empty, and onSucceed is called with an empty list. A
        // single denial means onFailed gets only the denied names and the allowed ones are
        // dropped.
        if (deniedList.isEmpty()) {
            //全部同意
            listener.onSucceed(requestCode, allowList);
        } else {
            //失败
            listener.onFailed(requestCode, deniedList);
        }
    }

    public static void showPermissionDialog(Activity activity, DialogInterface.OnClickListener listener, final String permissionToast) {
        // Cancelable is set to false. The negative button runs the caller's listener, while the
        // positive button opens the app's settings page instead.
        AlertDialog dialog = new HookAlertDialog.Builder(activity)
                .setCancelableFlag(false)
                .setTitleResId(AppResourceIds.StringIds.common_util_permission_request_title)
                .setMessageText(permissionToast)
                .setNegativeButtonText(ResourceUtils.getStringById(AppResourceIds.StringIds.common_util_permission_cancel), listener)
                .setPositiveButtonResId(AppResourceIds.StringIds.common_util_permission_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings(activity);
                    }
                })
                .create();
        dialog.show();
        // The buttons are read only after show, since an AlertDialog creates them then. The null
        // check skips recolouring if either button is absent.
        if (dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null && dialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(AppResourceIds.ColorIds.common_util_fc5));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(AppResourceIds.ColorIds.common_util_fc2));
        }
    }

    public static void showDialog(Activity activity, DialogInterface.OnClickListener listener, String permissionToast) {
        showPermissionDialog(activity, listener, permissionToast);
    }

    public static void openAppSettings(Activity activity) {
        try {
            // Opens the system details page for this app's package through a package: URI. If no
            // activity can handle it, the exception is only printed.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
