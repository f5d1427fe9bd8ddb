/*
 * Answers a JavaScript location request with the last cached position instead of starting a new
 * fix. The response is marked pending, and the work is posted to the main thread. There the cached
 * LocationInfo2 is wrapped in a KDLocation, converted to JSON and sent. A missing location and a
 * JSON failure both send the same localized error. After either branch, any location request
 * registered under this operation's tag is removed.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.location.LocationInfo2;
import com.galvonex.location.amap2.AmapLocationManager;

import org.json.JSONException;
import org.json.JSONObject;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;

public class GetLocationOperation2 extends BaseOperation {
    public GetLocationOperation2(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest req, final JsResponse resp) throws Exception {
        // Pending keeps the bridge from replying when dispose returns; the reply is sent later by
        // sendNow inside the posted runnable.
        resp.setPending(true);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LocationInfo2 lastLocation = AmapLocationManager.getLastLocation();
                if (lastLocation != null) {
                    KDLocation KDLocation = new KDLocation(lastLocation);
                    try {
                        // The conversion can throw JSONException, which is answered with the same
                        // error as a missing location, so JS cannot tell the two cases apart.
                        JSONObject json = KDLocation.kdLocationToJson(KDLocation);
                        resp.setData(json);
                        resp.sendNow();
                    } catch (JSONException e) {
                        resp.setSuccess(false);
                        resp.setError(ResourceUtils.getString(R.string.js_bridge_11));
                        resp.sendNow();
                    }
                } else {
                    resp.setSuccess(false);
                    resp.setError(ResourceUtils.getString(R.string.js_bridge_11));
                    resp.sendNow();
                }
                // Runs after every branch, so the tagged request is cleared whether data or an
                // error was sent.
                AmapLocationManager.removeRequestByTag("REQUEST_LOCATION_OPERATION_TAG");
            }
        });

    }
}
