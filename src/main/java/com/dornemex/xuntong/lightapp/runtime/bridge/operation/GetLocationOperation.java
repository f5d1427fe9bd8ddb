/*
 * Answers a JavaScript bridge request for the device location. dispose marks the reply pending,
 * reads the optional accuracy and offline flags, then asks AmapLocationManager for a fix from the
 * main thread. The adapter callback either passes the resolved KDLocation to sendLocation or sends
 * a failure with the js_bridge_11 string. The class also asks for
 * CaptureConstants.LOCATION_PERMISSIONS and answers the permission-failure and activity-result
 * hooks with false.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.PermissionRequester;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.alnedex.im.R;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.utils.LocationResultAdapter;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationType;
import com.galvonex.location.amap2.AmapLocationManager;
import com.galvonex.log.Logger2;
import com.galvonex.permission.CaptureConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLocationOperation extends BaseOperation implements PermissionRequester, ActivityResultListener {

    private static final String TAG = "ak";

    public GetLocationOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(final JsRequest request, final JsResponse resp) throws Exception {
        // Pending keeps the reply open until one of the location callbacks calls sendNow.
        resp.setPending(true);
        boolean enableHighAccuracy = true;
        // Final so the anonymous callback can read it; each branch below assigns it once, and it
        // is false when no params object is sent.
        final boolean offline;
        JSONObject _params = request.getParams();
        if (_params != null) {
            // A missing key falls back to its default, so an empty params object means high
            // accuracy on and offline off.
            enableHighAccuracy = _params.optBoolean("enableHighAccuracy", true);
            offline = _params.optBoolean("enableOffline", false);
            boolean maprestVerify = _params.optBoolean("maprestVerify", true);
            Logger2.info(TAG, "dispose: >>>  enableHighAccuracy =" + enableHighAccuracy + ",enableOffline =" + offline);
        } else {
            offline = false;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The third argument is true, and a tag string is passed only when FoldUtils says
                // this is not the home activity; otherwise the tag is null.
                AmapLocationManager.requestLocation(mActivity, new LocationResultAdapter() {
                    // The offline flag is passed inverted as enableOnline: enableOffline true
                    // gives sendLocation(..., false), and the default false gives true.
                    @Override
                    protected void onLocationResolved(LocationType locationType, KDLocation location) {
                        // If the activity has finished when a fix arrives, nothing is sent and the
                        // pending reply is never answered.
                        if (ActivityUtils.isActivityFinished(mActivity)) {
                            return;
                        }
                        //offline为true时，离线打开定位
                        sendLocation(location, resp, !offline);
                    }

                    @Override
                    public void onError(LocationType locationType, int i, LocationErrorType locationErrorType, String s) {
                        // Every location error, whatever its type or code, gets the same generic
                        // message and no data.
                        resp.setSuccess(false);
                        resp.setError(ResourceUtils.getStringById(R.string.js_bridge_11));
                        resp.sendNow();
                    }
                }, true, FoldUtils.isHomeActivity(mActivity) ?
                        null : ("GET_LOCATION_OPERATION_TAG"));
            }
        });
    }

    /**
     * Sends exactly one reply: the JSON form of the location, or the generic js_bridge_11 error
     * when the location is null or its JSON conversion throws.
     */
    private void sendLocation(KDLocation locationArgs, JsResponse response, boolean enableOnline) {
        if (locationArgs != null) {
            try {
                JSONObject data = KDLocation.kdLocationToJson(locationArgs, enableOnline);
                response.setData(data);
                response.sendNow();
            } catch (JSONException e) {
                response.setSuccess(false);
                response.setError(ResourceUtils.getStringById(R.string.js_bridge_11));
                response.sendNow();
            }
        } else {
            response.setSuccess(false);
            response.setError(ResourceUtils.getStringById(R.string.js_bridge_11));
            response.sendNow();
        }
    }

    @Override
    public boolean onRequestPermissionFail(String[] permissions) {
        return false;
    }

    @Override
    public String[] requestPermission() {
        return CaptureConstants.LOCATION_PERMISSIONS;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
