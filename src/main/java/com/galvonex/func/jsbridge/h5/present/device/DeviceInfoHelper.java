/*
 * Gathers device details (an identifier from getImeiId, the model, the ROM name and an OTA version
 * read from a system property) into one JSON string and passes it to a caller's Callback.
 * checkAndGetDeviceInfo first checks READ_PHONE_STATE through checkPermission. If the permission
 * is already held, the listener builds the JSON at once. Otherwise a permission request is issued.
 * The listener's success and failure methods both call buildDeviceInfo, so the JSON does not
 * depend on the outcome. getProp supplies the OTA version by running the shell getprop command.
 */
package com.galvonex.func.jsbridge.h5.present.device;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.oppo.im.utils.DeviceUtil;
import com.oppo.im.utils.OpenIdUUIdUtil;
import com.galvonex.permission.ConfirmDialogUtils;
import com.galvonex.permission.PermissionListener;
import com.galvonex.common.util.DeviceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoHelper {

    /**
     * Request code 1001 is passed through to the listener. Both listener methods build and deliver
     * the same JSON, so a denial still yields a result.
     */
    public static void checkAndGetDeviceInfo(final Activity activity, final Callback callback) {
        String[] permissions = {android.Manifest.permission.READ_PHONE_STATE};
        checkPermission(activity, 1001, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantedPermissions) {
                String result = buildDeviceInfo(activity);
                callback.onResult(result);
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                String result = buildDeviceInfo(activity);
                callback.onResult(result);
            }
        }, permissions);
    }

    /**
     * When every permission is held, onSucceed runs synchronously with all of them as granted.
     * Otherwise this method only issues the request and calls no listener itself.
     */
    private static void checkPermission(Activity context, int requestCode, PermissionListener listener, String... permissions) {
        if (ConfirmDialogUtils.hasPermissions(context, permissions)) {
            List<String> grantedPermissions = new ArrayList<>();
            Collections.addAll(grantedPermissions, permissions);
            listener.onSucceed(requestCode, grantedPermissions);
        } else {
            ConfirmDialogUtils.requestPermissions(context, requestCode, permissions);
        }
    }

    /**
     * Returns an empty string if a put throws JSONException. A null imei becomes an empty string
     * so that key stays present. JSONObject.put with a null value drops the key, so the other
     * fields may be missing.
     */
    public static String buildDeviceInfo(Activity activity) {
        String result = "";
        String imei = OpenIdUUIdUtil.getImeiId(activity);
        String model = DeviceUtil.getModel();
        String rom_name = DeviceUtils.getRomInfo().getName();
        String rom_ver = getOTAVersion();

        JSONObject data = new JSONObject();
        try {
            data.put("imei", imei != null ? imei : "");
            data.put("model", model);
            data.put("rom_name", rom_name);
            data.put("rom_ver", rom_ver);

            result = data.toString();
        } catch (JSONException ignored) {
        }

        return result;
    }

    /**
     * Returns true only when Build.BRAND and Build.MANUFACTURER both equal the same literal
     * (ignoring case) and DeviceUtils.isOppo() also returns true. Any single mismatch gives false.
     */
    public static boolean isOppoDevice() {
        boolean sysBrandOppo = "oppo".equalsIgnoreCase(android.os.Build.BRAND);
        boolean sysManufacturerOppo = "oppo".equalsIgnoreCase(android.os.Build.MANUFACTURER);
        boolean osOppo = DeviceUtils.isOppo();
        return sysBrandOppo && sysManufacturerOppo && osOppo;
    }

    public static String getOTAVersion() {
        return getProp("ro.build.version.ota");
    }

    public static interface Callback {
        public void onResult(String json);
    }

    /**
     * Returns the first line the getprop process prints. The result is null on IOException, or
     * when the output is empty because readLine hit end of stream. The finally block destroys the
     * process on every path.
     */
    public static String getProp(String propKey) {
        String line;
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            // The key is appended to the command string, which exec splits on whitespace into the
            // program name and its argument.
            p = Runtime.getRuntime().exec("getprop " + propKey);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e("DeviceInfoHelper", "Unable to read prop " + propKey, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }
}
