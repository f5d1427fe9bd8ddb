/*
 * Opens the check-point map screen so JavaScript can pick a location, then returns it. dispose
 * passes navTitle, btnTitle and offset from the params and marks the response pending.
 * onActivityResult reads the CheckPointInfo stored under setcheckpointinfokey and sends back its
 * address, addressDetail, lng and lat.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.util.ActivityIntentTools;
import com.galvonex.checkin.activity.MobileSetCheckPointMapActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.galvonex.checkin.domain.CheckPointInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectLocationOperation extends BaseOperation implements ActivityResultListener {

    public SelectLocationOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {

        JSONObject jParams = req.getParams();
        resp.setPending(true);//异步，等待回调
        String titlename = "";
        int offset = 0;
        String btnTitle = "";
        // Without params the map still opens, with empty titles and offset 0.
        if (jParams != null) {
            titlename = jParams.optString("navTitle");
            btnTitle = jParams.optString("btnTitle");
            offset = jParams.optInt("offset");
        }
        Bundle b = new Bundle();
        b.putString("navTitle", titlename);
        b.putString("btnTitle", btnTitle);
        b.putInt("offset", offset);
        // from_operation is set to 1 on every call from this operation.
        b.putInt("from_operation", 1);
        MobileSetCheckPointMapActivity.startWithBundle(mActivity, b, "fromAdd", null, RequestCodes.REQUEST_SELECT_LOCATION);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.REQUEST_SELECT_LOCATION) {
            // A null data intent, a missing extra or a null CheckPointInfo is each sent as a
            // failure with null data.
            if (data != null && data.hasExtra("setcheckpointinfokey")) {
                CheckPointInfo info = (CheckPointInfo) data.getExtras()
                        .getSerializable("setcheckpointinfokey");
                if (info == null) {
                    //info为空，按照失败处理
                    mResp.setSuccess(false);
                    mResp.setData(null);
                    mResp.sendNow();
                    return false;
                } else {
                    JSONObject location = new JSONObject();
                    try {
                        location.put("address", info.positionName);
                        location.put("addressDetail", info.address);
                        location.put("lng", info.lng);
                        location.put("lat", info.lat);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mResp.setSuccess(true);
                    mResp.setData(location);
                    mResp.sendNow();
                    // Returns true only on the path where a location was delivered.
                    return true;
                }
            } else {
                //data为空，按照失败处理
                mResp.setSuccess(false);
                mResp.setData(null);
                mResp.sendNow();
                return false;
            }
        }
        //不是需要处理的requestCode
        mResp.setSuccess(false);
        mResp.setData(null);
        mResp.sendNow();
        return false;
    }
}
