/*
 * Reports whether the app holds the permissions named by the keyWord param. A comma-separated
 * keyWord is used as raw permission names, and the words camera, location and storage map to
 * CaptureConstants groups. Any other word is treated as a single permission name. When the first
 * resolved permission is fine or coarse location, the device location service must also be on. The
 * answer {"hasPermission":"true"|"false"} goes out through sendPermissionResult.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.permission.CaptureConstants;
import com.galvonex.permission.ConfirmDialogUtils;

import org.json.JSONObject;

public class PermissionCheckOperation extends BaseOperation {
    public PermissionCheckOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        resp.setPending(true);

        JSONObject params = mReq.getParams();
        String keyWord = params.optString("keyWord");
        boolean hasPermission = true;
        // An empty keyWord leaves this array empty, so isLocationOnly returns false and only
        // hasPermissions decides.
        String[] permissions = {};
        if (!TextUtils.isEmpty(keyWord)) {
            if (keyWord.contains(",")) {
                // No trimming is done, so "a,b" gives ["a","b"] but "a, b" gives ["a"," b"].
                permissions = keyWord.split(",");
            } else {
                switch (keyWord) {
                    case "camera":
                        permissions = CaptureConstants.CAMERA_PERMISSIONS;
                        break;
                    case "location":
                        permissions = CaptureConstants.LOCATION_PERMISSIONS;
                        break;
                    case "storage":
                        permissions = CaptureConstants.STORAGE_PERMISSIONS;
                        break;
                    default:
                        permissions = new String[]{keyWord};
                }
            }
        }
        // location permissions also require the location service to be enabled
        if (isLocationOnly(permissions)) {
            // If the location service is off, hasPermission becomes false and the permission check
            // below is skipped.
            hasPermission = ResourceUtils.isLocationEnabled(mActivity);
        }
        if (hasPermission) {
            hasPermission = ConfirmDialogUtils.hasPermissions(mActivity, permissions);
        }

        JSONObject object = new JSONObject();
        // Sent as the strings "true"/"false", not JSON booleans.
        object.put("hasPermission", hasPermission ? "true" : "false");
        sendPermissionResult(object);
    }

    /**
     * Looks only at the first element, so ["ACCESS_FINE_LOCATION","CAMERA"] counts as location
     * while ["CAMERA","ACCESS_FINE_LOCATION"] does not; an empty array returns false.
     */
    private static boolean isLocationOnly(String... keywords) {
        if (keywords.length > 0) {
            final String permission = keywords[0];
            return permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) ||
                    permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        return false;
    }

    private void sendPermissionResult(JSONObject object) {
        // A persistent response is answered through ADH5Result with the JSON as a string;
        // otherwise the JSONObject is set as the data and sent immediately.
        if (mResp.getPersistent()) {
            ADH5Result.sendSuccessResultToH5(mResp, object.toString());
        } else {
            mResp.setData(object);
            mResp.setSuccess(true);
            mResp.sendNow();
        }
    }
}
