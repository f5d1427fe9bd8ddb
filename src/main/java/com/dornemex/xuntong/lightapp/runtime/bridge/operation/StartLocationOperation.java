/*
 * Starts continuous location updates for a JavaScript request and streams each accepted fix or
 * error back through the same response, which stays pending. dispose reads the interval, accuracy
 * and offline options, then on the main thread starts a LocationRequester whose callback throttles
 * both success and error reports to one per interval. The class also supplies the location
 * permissions to request and returns false for permission-failure and activity-result events.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.PermissionRequester;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.location2.LocationRequester;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationInfo2;
import com.galvonex.location.LocationType;
import com.galvonex.log.Logger2;
import com.galvonex.permission.CaptureConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class StartLocationOperation extends BaseOperation implements PermissionRequester, ActivityResultListener {
    /**
     * Seconds between reports, multiplied by 1000 for the requester and the throttle; it keeps its
     * previous value, 0 for a new instance, when the request has no interval.
     */
    private int interval;
    private boolean enableHighAccuracy;
    private boolean enableOffline;

    public StartLocationOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(final JsRequest req, final JsResponse resp) throws Exception {
        resp.setPending(true);
        JSONObject params = req.getParams();
        // All three options are read only when interval is present; otherwise enableHighAccuracy
        // keeps its field value rather than the true default below.
        if (params != null && params.has("interval")) {
            // getInt throws JSONException for a non-numeric interval, ending dispose before the
            // requester starts.
            interval = params.getInt("interval");
            enableHighAccuracy = params.optBoolean("enableHighAccuracy",true);
            enableOffline = params.optBoolean("enableOffline",false);
            Logger2.info("StartLocationOperation", "dispose: >>> interval is " + interval);
        }
        runOnMainThread(new Runnable() {

            @Override
            public void run() {
                LocationRequester requester = new LocationRequester();
                // Time of the last reported result; results within one interval are dropped
                final long[] lastLocateTime = {0};
                // The fixed tag identifies this continuous request to the requester.
                requester.startLocation("JSContinuousLocation", interval * 1000, enableHighAccuracy, enableOffline,new LocationRequester.LocationCallback() {
                    @Override
                    public void onLocateSuccess(String requestTag, LocationType locationType, LocationInfo2 location) {
                        long currentTime = System.currentTimeMillis();
                        long dTime = currentTime - lastLocateTime[0];
                        // Drops a result that arrives within interval seconds of the last reported
                        // one. With interval 5, a fix 3000 ms after the last report is skipped and
                        // one 6000 ms after is sent; the first result always passes because
                        // lastLocateTime starts at 0.
                        if((dTime <= interval * 1000) && lastLocateTime[0] > 0){
                            return;
                        }
                        lastLocateTime[0] = currentTime;
                        try{
                            // The second argument is the inverse of enableOffline.
                            JSONObject data = KDLocation.kdLocationToJson(new KDLocation(location), !enableOffline);
                            resp.setSuccess(true);
                            resp.setError(null);
                            resp.setData(data);
                            resp.sendNow();
                        }catch(JSONException e){
                            resp.setSuccess(false);
                            resp.setError(ResourceUtils.getStringById(R.string.js_bridge_11));
                            resp.sendNow();
                        }
                    }

                    @Override
                    public void onLocateError(String requestTag, int locatedTimes, boolean locating, boolean par3, LocationType locationType, int retryTimes, LocationErrorType locationErrorType, String message) {
                        long currentTime = System.currentTimeMillis();
                        long dTime = currentTime - lastLocateTime[0];
                        // Errors share the timestamp with fixes, so an error right after a
                        // reported fix is also dropped.
                        if((dTime <= interval * 1000) && lastLocateTime[0] > 0){
                            return;
                        }
                        lastLocateTime[0] = currentTime;
                        resp.setSuccess(false);
                        resp.setError(ResourceUtils.getStringById(R.string.js_bridge_11));
                        resp.sendNow();
                    }


                });
            }
        });

    }

    @Override
    public String[] requestPermission() {
        // Permission set requested for this operation.
        return CaptureConstants.LOCATION_PERMISSIONS;
    }

    /**
     * Both this and onActivityResult return false without further handling.
     */
    @Override
    public boolean onRequestPermissionFail(String[] permissions) {
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

}
