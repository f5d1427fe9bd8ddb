/*
 * Returns, as JSON, the location from the request's signInRange array that lies closest to the
 * curLocation point. dispose parses both values and maps each range entry to a LocationInfo with
 * fastjson. findNearest measures each straight-line distance with AMapUtils, writes the results
 * back into the entries and sorts them to pick the smallest. sendResult replies in one of two ways
 * depending on whether the response is persistent, and any exception becomes an error result.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers;

import android.app.Activity;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.LocationInfo;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.log.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  获取距离最近的坐标
 */
public class GetNearestLocationOperation extends BaseOperation {
    public GetNearestLocationOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        mResp.setPending(true);

        try {

            JSONObject params = req.getParams();

            if (params == null) {
                ADH5Result.sendErrorResultToH5(resp);
                return;
            }

            // curLocation is read as [longitude, latitude]: [116.4, 39.9] gives latitude 39.9 and
            // longitude 116.4. When the key is absent, both coordinates fall back to 0.
            JSONArray curLocationJsonArray = (JSONArray) params.opt("curLocation");

            double fromLatitude = curLocationJsonArray != null ? curLocationJsonArray.getDouble(1) : 0;
            double fromLongitude = curLocationJsonArray != null ? curLocationJsonArray.getDouble(0) : 0;

            LatLng fromPoint = new LatLng(fromLatitude, fromLongitude);
            List<LocationInfo> locationList = new ArrayList<>();
            // Each entry is round-tripped through its JSON text into a LocationInfo. A missing
            // array leaves the list empty, so findNearest throws on get(0), and the catch below
            // turns that into an error result.
            JSONArray signInRange = params.optJSONArray("signInRange");
            if (signInRange != null) {
                for (int i = 0; i < signInRange.length(); i++) {
                    LocationInfo locationInfo = com.alibaba.fastjson.JSON.parseObject(signInRange.optJSONObject(i).toString(), LocationInfo.class);
                    locationList.add(locationInfo);
                }
            }
            LocationInfo nearestLocation = findNearest(locationList, fromPoint);
            JSONObject object = new JSONObject(com.alibaba.fastjson.JSON.toJSONString(nearestLocation));
            this.sendResult(object);
        } catch (Exception e) {

            Logger2.error(e);
            ADH5Result.sendErrorResultToH5(resp);
        }

    }

    /**
     * A persistent response gets the JSON as a string through ADH5Result. Any other response gets
     * the object set as data, is flagged successful and is sent at once.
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


    /**
     * Sets each non-null entry's distance and minDistance to the rounded distance, using
     * coordinateY as latitude and coordinateX as longitude, and stores the entry's list position
     * as its index. Null entries are skipped, but later entries keep their original positions.
     * After an ascending sort the first entry is the nearest. For example, distances 120.4 and
     * 87.6 round to 120 and 88, so the second entry wins.
     */
    private LocationInfo findNearest(List<LocationInfo> list, LatLng fromPoint) {

        Map<Integer, LocationInfo> distanceMap = new HashMap<>();

        for (int index = 0; index < list.size(); index++) {
            LocationInfo locationInfo = list.get(index);
            if (locationInfo != null) {
                float distance = AMapUtils.calculateLineDistance(fromPoint, new LatLng(locationInfo.getCoordinateY(), locationInfo.getCoordinateX()));
                locationInfo.setDistance(Math.round(distance));
                locationInfo.setMinDistance(Math.round(distance));
                locationInfo.setIndex(index);
                distanceMap.put(index, locationInfo);
            }
        }

        List<Map.Entry<Integer, LocationInfo>> list_Data = new ArrayList<Map.Entry<Integer, LocationInfo>>(distanceMap.entrySet());

        Collections.sort(list_Data,
                (o1, o2) -> GetNearestLocationOperation.compareDistance(o1, o2));


        Logger2.debug("GetNearestDistanceOperation#currentIndex:" + list_Data.get(0).getValue().getIndex() + ",minDistance:" + list_Data.get(0).getValue().getDistance());
        return list_Data.get(0).getValue();
    }

    private static int compareDistance(Map.Entry<Integer, LocationInfo> o1, Map.Entry<Integer, LocationInfo> o2) {
        return o1.getValue().getDistance() - o2.getValue().getDistance();
    }

}
