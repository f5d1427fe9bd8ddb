/*
 * Runs runtime permission requests for an Activity or either Fragment type and sends the system's
 * answer back to the caller's PermissionCallback. Each request gets an internal code from a
 * wrapping static counter and is stored in a static map under that code. The system sees that
 * code, not the caller's requestCode, so onRequestPermissionsResult must receive it to find the
 * entry, which is removed once success or failure is reported. Requests whose first permission is
 * a location permission get extra handling: a prompt when system location is off, and a settings
 * dialog through a RejectCallback after a denial.
 */
package com.alnedex.im.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dornemex.xuntong.ResourceIds;
import com.dornemex.xuntong.lightapp.runtime.sa.model.PermissionCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.AppLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionUtils {
    /**
     * Pending requests keyed by internal code. An entry stays until a result with at least one
     * decision arrives for it.
     */
    private static Map<Integer, PermissionRequest2> callbacks = new HashMap<>();
    /**
     * The last code handed out. getCode advances it before use, so the first code is 2.
     */
    private static int code = 1;
    /**
     * When set, PermissionDialogUtils.showDialog passes every dialog to it instead of building its
     * own.
     */
    public static DialogShower dialogHandler;
    /**
     * 只请求定位权限且系统定位未开启时弹窗提示
     * return false-表示已弹窗提示开启定位  true-其他情况
     */
    public static boolean shouldRequest(Context context, String... permissions) {
        // The location check runs only for location-first requests. For example,
        // {ACCESS_FINE_LOCATION} with location off posts a prompt and returns false, while
        // {CAMERA} returns true without checking.
        return !isLocationOnly(permissions) || !PermissionDialogUtils.promptLocationIfDisabled(getActivity2(context));
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        boolean result = true;
        // Below Android M permissions are granted at install, so the answer is true. From M on,
        // the first missing permission ends the loop with false, and an empty list gives true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String perm : permissions) {
                boolean hasPerm = (ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED);
                if (!hasPerm) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * getCode advances the counter and stamps the request, so the map key and request.code match.
     */
    private static PermissionRequest2 createRequest(Object object, int requestCode, PermissionCallback callback, RejectCallback rejectCallback, String... permissions) {
        PermissionRequest2 request = new PermissionRequest2(object, requestCode, callback, rejectCallback, permissions);
        callbacks.put(request.getCode(), request);
        return request;
    }

    /**
     * Uses the default reject behaviour: a settings dialog after a location denial, and a plain
     * re-request when a rationale applies.
     */
    public static void request(Object object, int requestCode, PermissionCallback callback, String... permissions) {
        DefaultRejectCallback rejectCallback = new DefaultRejectCallback();
        requestWithCallback(object, requestCode, callback, rejectCallback, permissions);
    }

    public static void requestWithCallback(Object object, int requestCode, PermissionCallback callback, DefaultRejectCallback rejectCallback, String... permissions) {
        AppLogger.debug("hh-tag","开始请求");
        PermissionRequest2 request = createRequest(object, requestCode, callback, rejectCallback, permissions);
        // Requests that don't start with a location permission go straight to the system.
        if (!isLocationOnly(permissions)) {
            requestPermissions2(object, permissions, request.code);
            return;
        }
        boolean bRationale = false;
        //是否需要向用户展示使用该功能的目的
        for (String permission : permissions) {
            // True if the platform advises a rationale for any of the permissions, which it does
            // after an earlier denial where the user did not choose to stop being asked.
            bRationale = bRationale || shouldShowRationale(object, permission);
        }
        if (bRationale) {
            AppLogger.debug("hh-tag","无权限，首次弹窗！");
            // The reject callback decides what to do here. The default one asks the system again
            // with the same internal code, so with it both branches end in requestPermissions2.
            rejectCallback.retry(request);
        } else {
            //申请权限
            requestPermissions2(object, permissions, request.code);
        }
    }


    /**
     * 第一个权限是否为地理位置权限
     *
     * @return true 第一个权限为地理位置权限或权限数组为空
     */
    private static boolean isLocationOnly(String... permissions) {
        // Only the first entry is checked, so {ACCESS_COARSE_LOCATION, CAMERA} counts as
        // location-only and {CAMERA, ACCESS_FINE_LOCATION} does not. The length test comes first,
        // so an empty array never reads element 0.
        boolean needLocation = (permissions.length == 0 || (permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION) || permissions[0].equals(Manifest.permission.ACCESS_COARSE_LOCATION)));
        return needLocation;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object caller) {
        AppLogger.debug("hh-tag", "请求权限回调");
        // Throws IllegalArgumentException before any lookup when the caller is not an Activity or
        // a supported Fragment.
        checkCaller(caller);
        List<String> grantedPermissionList = new ArrayList<>();
        List<String> deniedPermissionList = new ArrayList<>();
        //获取当前用户的权限设置结果， 存入对应权限数组
        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedPermissionList.add(perm);
            } else {
                deniedPermissionList.add(perm);
            }
        }

        // Any denial fails the whole request. For location-first results the reject callback runs
        // first (by default it shows the settings dialog). Then onFailed gets the caller's
        // requestCode and every permission originally asked for, not just the denied ones.
        if (!deniedPermissionList.isEmpty() && callbacks.containsKey(requestCode) && callbacks.get(requestCode) != null) {
            if (isLocationOnly(permissions)) {
                callbacks.get(requestCode).rejectCallback.onRejected(callbacks.get(requestCode));
            }
            AppLogger.debug("hh-tag", "请求权限回调");
            callbacks.get(requestCode).callback.onFailed(callbacks.get(requestCode).requestCode, Arrays.asList(callbacks.get(requestCode).permissions));
            removeRequest(callbacks.get(requestCode));
            return;
        }

        // When both lists are empty, as with empty result arrays, neither branch runs and the
        // entry stays in the map.
        if (!grantedPermissionList.isEmpty() && deniedPermissionList.isEmpty() && callbacks.containsKey(requestCode) && callbacks.get(requestCode) != null) {//只有同意时候才会回调
            callbacks.get(requestCode).callback.onSucceed(callbacks.get(requestCode).requestCode, Arrays.asList(callbacks.get(requestCode).permissions));
            removeRequest(callbacks.get(requestCode));
        }
    }

    /**
     * 提示用户打开权限
     *
     * @return 是否有这样的权限需要提示跳转
     */
    public static boolean showSettingsDialog(final PermissionRequest2 request) {
        AppLogger.debug("hh-tag","权限拒绝，跳转设置页");
        // Looks for the first permission that no longer offers a rationale. After a denial this
        // means the user chose not to be asked again, so only the settings page can grant it.
        // Confirm opens this app's settings page, and cancel does nothing further.
        for (String permission : request.permissions) {
            if (!shouldShowRationale(request.object, permission)) {
                final Activity activity = getActivity2(request.object);
                if (activity == null) {
                    return false;
                }
                PermissionDialogUtils.showDialog(activity, getActivity2(request.object).getResources().getString(ResourceIds.StringIds.rationale_ask_again), false, ResourceIds.StringIds.tt_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        PermissionDialogUtils.openAppSettings(activity);
                    }
                }, ResourceIds.StringIds.tt_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }, 2);
                // One dialog covers the whole request, whichever permission triggered it.
                return true;
            }
        }
        // Reached when every permission still offers a rationale, so no dialog is shown.
        return false;
    }

    /**
     * Callers of any other type get false, which showSettingsDialog treats the same as a permanent
     * denial.
     */
    private static boolean shouldShowRationale(Object object, String permission) {

        if (object instanceof Activity) {
            Activity obj = (Activity) object;
            return ActivityCompat.shouldShowRequestPermissionRationale(obj, permission);
        } else if (object instanceof Fragment) {
            Fragment obj = (Fragment) object;
            return obj.shouldShowRequestPermissionRationale(permission);
        } else if (object instanceof android.app.Fragment) {
            android.app.Fragment obj = (android.app.Fragment) object;
            return obj.shouldShowRequestPermissionRationale(permission);
        } else {
            return false;
        }
    }


    private static void requestPermissions2(Object object, String[] permissions, int requestCode) {
        AppLogger.debug("hh-tag","开始请求权限！");
        // checkCaller throws for unsupported callers, so one of the branches below always applies.
        checkCaller(object);
        if (object instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) object, permissions, requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(permissions, requestCode);
        } else if (object instanceof android.app.Fragment) {
            ((android.app.Fragment) object).requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Resolves a caller to its Activity the same way PermissionDialogUtils.toActivity does: null
     * for a detached Fragment or any other object.
     */
    private static Activity getActivity2(Object object) {
        if (object instanceof Activity) {
            return ((Activity) object);
        } else if (object instanceof Fragment) {
            return ((Fragment) object).getActivity();
        } else if (object instanceof android.app.Fragment) {
            return ((android.app.Fragment) object).getActivity();
        }
        return null;
    }

    /**
     * check whether the caller is a {@link android.app.Activity} or {@link android.app.Fragment}
     */
    private static void checkCaller(Object object) {
        boolean isActivity = object instanceof Activity;
        boolean isSupportFragment = object instanceof Fragment;
        boolean isAppFragment = object instanceof android.app.Fragment;
        // The platform Fragment is accepted only when running on API 23 or later, the level at
        // which it gained requestPermissions.
        boolean isAppFragmentOver23 = isAppFragment && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (isSupportFragment || isActivity || isAppFragmentOver23) {
            return;
        }
        if (isAppFragment) {
            throw new IllegalArgumentException("Target SDK needs to be greater than 23 if caller is android.app.Fragment");
        }
        throw new IllegalArgumentException("Caller must be an Activity or a Fragment.");
    }

    public static void removeRequest(PermissionRequest2 request) {
        AppLogger.debug("hh-tag", "callbackMap");
        // Removes only this request's entry, keyed by its internal code.
        if (callbacks != null && callbacks.containsKey(request.code)) {
            callbacks.remove(request.code);
        }

    }

    /**
     * After a location denial, onRejected shows the settings dialog. retry asks the system again
     * under the same internal code, so the existing map entry receives the result.
     */
    public static class DefaultRejectCallback implements RejectCallback {
        @Override
        public void onRejected(PermissionRequest2 request) {
            showSettingsDialog(request);
        }

        public void retry(PermissionRequest2 request) {
            requestPermissions2(request.object, request.permissions, request.code);
        }
    }

    /**
     * Called from onRequestPermissionsResult, before onFailed, when a location-first request is
     * denied.
     */
    public interface RejectCallback {
        void onRejected(PermissionRequest2 request);
    }

    /**
     * One pending request: code is the internal key sent to the system, while requestCode and
     * permissions are what the caller gets back in its callback.
     */
    public static class PermissionRequest2 {
        public int code;
        public Object object;
        public int requestCode;
        public PermissionCallback callback;
        RejectCallback rejectCallback;
        public String[] permissions;

        public PermissionRequest2(Object object, int requestCode, PermissionCallback callback, RejectCallback rejectCallback, String... permissions) {
            this.object = object;
            this.requestCode = requestCode;
            this.callback = callback;
            this.rejectCallback = rejectCallback;
            this.permissions = permissions;
        }

        public int getCode() {
            // The counter wraps after passing 10000: at 10000 the next code is 10001, and the call
            // after that resets to 1 and returns 2, so codes run from 2 to 10001. Each call also
            // overwrites this request's code, so a second call would detach the request from its
            // map key.
            if (PermissionUtils.code > 10000) {
                PermissionUtils.code = 1;
            }
            return code = ++PermissionUtils.code;
        }
    }

}
