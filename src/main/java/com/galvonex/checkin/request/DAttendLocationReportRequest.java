/*
 * Reports the device position for check-in. setParams stores the longitude, latitude, auto-sign
 * flag and BSSID, getParams turns them into string parameters, and parse returns the whole reply
 * as a JSONObject. Without setParams the request sends 0.0 for both coordinates, isAutoSign "true"
 * and a null bssid.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 打卡定位上报
 */

public class DAttendLocationReportRequest extends Request<JSONObject> {

    private double longitude = 0.0;
    private double latitude = 0.0;
    private boolean isAutoSign = true;
    private String mBssid;

    public DAttendLocationReportRequest(Response.ResponseCallback<JSONObject> callback) {
        super(1, UrlUtils.getFullUrl("/attendance-core/attendance/report"), callback);
    }

    public void setParams(double longitude, double latitude, boolean isAutoSign, String bssid) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.isAutoSign = isAutoSign;
        this.mBssid = bssid;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // String.valueOf on a double gives its Java text form, so 31.5 becomes "31.5" and the
        // default becomes "0.0".
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        params.put("isAutoSign", String.valueOf(isAutoSign));
        params.put("bssid", mBssid);
        return params;
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            JSONObject jObject = new JSONObject(result);
            return jObject;
        } catch (Exception e) {
            // Any failure, including a body that is not a JSON object, reaches the caller as
            // ParseException.
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }
}
