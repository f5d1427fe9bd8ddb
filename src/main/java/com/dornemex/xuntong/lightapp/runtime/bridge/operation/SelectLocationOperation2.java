/*
 * Lets a JS caller pick a location on a map. dispose builds a KDLocation from the request's
 * latitude and longitude and starts SelectLocationActivityV2. onActivityResult converts the
 * returned location to JSON for the inherited mResp. requestPermission names the location
 * permissions the operation needs.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.PermissionRequester;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.alnedex.im.R;
import com.galvonex.permission.CaptureConstants;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.ui.activity.SelectLocationActivityV2;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectLocationOperation2
        extends BaseOperation
        implements PermissionRequester, ActivityResultListener {

    public SelectLocationOperation2(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        JSONObject params = req.getParams();
        if (params == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        resp.setPending(true);

        // optDouble yields NaN when a key is missing, and those values go into the KDLocation as
        // they are.
        double latitude = params.optDouble("latitude");
        double longtitude = params.optDouble("longitude");
        boolean isLocation = params.optBoolean("isLocation");
        boolean isFullMap = params.optBoolean("isFullMap");

        KDLocation kdLocation = new KDLocation();
        kdLocation.setLatitude(latitude);
        kdLocation.setLongitude(longtitude);

        // When isLocation is true, the passed coordinates are dropped and the picker receives a
        // null location.
        if (isLocation) {
            kdLocation = null;
        }

        Intent intent = SelectLocationActivityV2.createIntent(mActivity, kdLocation, isFullMap);
        mActivity.startActivityForResult(intent, RequestCodes.SELECT_LOCATION);
    }

    @Override
    public String[] requestPermission() {
        return CaptureConstants.LOCATION_PERMISSIONS;
    }

    @Override
    public boolean onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        // Any result that is not OK is reported as a user cancel, whatever the request code. An OK
        // result is handled only for SELECT_LOCATION with non-null data.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RequestCodes.SELECT_LOCATION) {
                if (data != null) {
                    handleLocationResult(resultCode, data);
                }
            }
        } else {
            mResp.fail(ResourceUtils.getString(R.string.user_cancel));
            mResp.sendNow();
        }
        return false;
    }

    private void handleLocationResult(int resultCode, Intent data) {
        // A missing location extra is also reported as a user cancel. Otherwise
        // KDLocation.kdLocationToJson shapes the reply, and a JSON failure becomes the failure
        // message.
        KDLocation location = (KDLocation) data.getSerializableExtra("location");

        if (location != null) {
            try {
                JSONObject object = KDLocation.kdLocationToJson(location);
                mResp.setData(object);
                mResp.setSuccess(true);
                mResp.sendNow();
            } catch (JSONException e) {
                mResp.fail(e.getMessage());
                mResp.sendNow();
            }
        } else {
            mResp.fail(ResourceUtils.getString(R.string.user_cancel));
            mResp.sendNow();
        }
    }

    @Override
    public boolean onRequestPermissionFail(String[] permissions) {
        // Returns false for any denied permissions without inspecting them.
        return false;
    }

}
