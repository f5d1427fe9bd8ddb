/*
 * Computes the straight-line distance between two points sent by the page and returns it rounded,
 * in metres or kilometres. dispose reads each point as a [longitude, latitude] array and measures
 * the distance with AMapUtils. It scales the result and hands the JSON to sendResult, which picks
 * the reply channel from the response's persistent flag.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers;

import android.app.Activity;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.log.Logger2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 计算两点之间的直线距离
 */
public class GetDistanceOperation extends BaseOperation {

    public GetDistanceOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        mResp.setPending(true);

        JSONObject params = req.getParams();

        if (params == null) {
            ADH5Result.sendErrorResultToH5(resp);
            return;
        }

        JSONArray from = (JSONArray) params.opt("from");
        JSONArray to = (JSONArray) params.opt("to");
        String units = params.optString("units");

        // Index 1 is latitude and index 0 is longitude. A missing array becomes 0, 0, while an
        // array with fewer than two numbers makes getDouble throw out of dispose.
        double fromLatitude = from != null ? from.getDouble(1) : 0;
        double fromLongitude = from != null ? from.getDouble(0) : 0;

        double toLatitude = to != null ? to.getDouble(1) : 0;
        double toLongitude = to != null ? to.getDouble(0) : 0;

        LatLng fromPoint = new LatLng(fromLatitude, fromLongitude);
        LatLng toPoint = new LatLng(toLatitude, toLongitude);

        float distance = AMapUtils.calculateLineDistance(fromPoint, toPoint);
        Logger2.info("GetDistanceOperation#distance:" + distance);
        // The comparison is case-sensitive, so any units other than exactly "Meter", including
        // none, give kilometres: 1499 m becomes 1.499, which Math.round then turns into 1.
        if (!"Meter".equals(units)) {
            distance = distance / 1000;
        }

        JSONObject response = new JSONObject();
        response.put("distance", Math.round(distance));

        this.sendResult(response);

    }

    /**
     * A persistent response is answered through ADH5Result with the JSON as a string; otherwise
     * the object is set as data, flagged successful and sent at once.
     */
    private void sendResult(JSONObject object) {
        if (mResp.getPersistent()) {
            ADH5Result.sendSuccessResultToH5(mResp, object.toString());
        } else {
            mResp.setData(object);
            mResp.setSuccess(true);
            mResp.sendNow();
        }
    }
}
