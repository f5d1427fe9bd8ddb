/*
 * Streams location updates to the H5 page for one bridge call. dispose reads and clamps the
 * interval, then registers a listener with AmapLocationManager whose callbacks each send a result
 * through the pending response. The response is kept pending so it can carry many results. The
 * location and error callbacks share one timestamp, so at most one message of either kind goes out
 * per interval. The parameters are read only when the request carries an "interval" key; otherwise
 * the fields keep their current values.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.LocationHost;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.PermissionRequester;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.galvonex.permission.CaptureConstants;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationInfo2;
import com.galvonex.location.LocationListener2;
import com.galvonex.location.LocationType;
import com.galvonex.location.amap2.AmapLocationManager;
import com.galvonex.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时返回定位结果，默认4s回调一次
 * 参数：
 * {
 * "interval":4, 回调间隔（秒），取值范围 4-60s，小于4取4，大于60取60
 * "enableHighAccuracy":true, 高精度定位
 * "enableOffline": true 离线状态下模糊定位
 * }
 * 仅当参数中含有 interval 时才读取这三个值。
 */
public class LocationPoll extends BaseOperation implements PermissionRequester {

    /**
     * Callback spacing in seconds, shared with the listener and clamped in dispose before the
     * listener reads it.
     */
    private int interval = 4;

    private boolean offlineEnabled = false;

    private boolean highAccuracy = true;

    public LocationPoll(Activity context, Object... args) {
        super(context, args);
    }

    @Override
    public void dispose(JsRequest request, JsResponse resp) throws Exception {
        // Marks the response pending so the later callbacks, not this method's return, deliver
        // results; each callback may send again.
        resp.setPending(true);
        JSONObject params = request.getParams();
        if (params != null && params.has("interval")) {
            interval = params.optInt("interval", 4);
            highAccuracy = params.optBoolean("enableHighAccuracy", true);
            offlineEnabled = params.optBoolean("enableOffline", false);
        }
        Logger2.d("im-js", "定位 mInterval = " + interval);
        LocationHost implFromArgs = getImplFromArgs(LocationHost.class);

        // One-element array so the anonymous listener can update the last-send time; 0 means
        // nothing has been sent yet, which lets the first callback through.
        final long[] nStart = {0};

        // Clamping happens after parsing, so a request with interval 2 ends at 4 and one with 90
        // ends at 60, keeping interval * 1000 between 4000 and 60000 ms.
        if (interval < 4) interval = 4;
        if (interval > 60) interval = 60;
        AmapLocationManager.requestLocation(mActivity,
                new LocationListener2() {

                    @Override
                    public void onLocation(LocationType locationType, LocationInfo2 locationInfo2) {
                        long nCur = System.currentTimeMillis();
                        // Drops updates that arrive within interval seconds of the last one sent:
                        // with interval 4, a fix 3000 ms after the last send is skipped and one at
                        // 4001 ms is sent. The nStart[0] > 0 test lets the very first callback
                        // through.
                        if (nCur - nStart[0] <= interval * 1000 && nStart[0] > 0) {
                            return;
                        }

                        // Set only for updates that are sent, so the window restarts from the last
                        // delivered message, not the last one received.
                        nStart[0] = nCur;

                        try {
                            JSONObject res = new JSONObject();
                            res.put("longitude", locationInfo2.getLongitude());
                            res.put("latitude", locationInfo2.getLatitude());
                            res.put("province", locationInfo2.getProvince());
                            res.put("city", locationInfo2.getCity());
                            res.put("district", locationInfo2.getDistrict());
                            res.put("placeName", locationInfo2.getStreet());
                            res.put("address", locationInfo2.getAddress());
                            res.put("errorCode", 0);
                            // Posts one JSON object per delivered fix with errorCode 0; placeName
                            // is filled from the street.
                            ADH5Result.sendSuccessResultToH5Format(mResp, res.toString());
                        } catch (JSONException e) {
                            ADH5Result.sendErrorResultToH5(mResp);
                        }
                    }

                    @Override
                    public void onError(LocationType locationType, int i, LocationErrorType locationErrorType, String s) {
                        long nCur = System.currentTimeMillis();
                        // Shares nStart with onLocation, so an error that arrives within the
                        // window after a fix, or after another error, is dropped too.
                        if (nCur - nStart[0] <= interval * 1000 && nStart[0] > 0) {
                            return;
                        }

                        nStart[0] = nCur;
                        // Passes the numeric error code as text together with the message.
                        ADH5Result.sendErrorResultToH5(mResp, i + "", s);
                    }

                },
                false, "REQUEST_LOCATION_OPERATION_TAG");
    }

    @Override
    public String[] requestPermission() {
        return CaptureConstants.LOCATION_PERMISSIONS;
    }

    @Override
    public boolean onRequestPermissionFail(String[] perms) {
        return false;
    }
}
