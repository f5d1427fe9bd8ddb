/*
 * Sends a photo sign to a fixed photo-sign endpoint. setParams stores the values, getParams maps
 * them to strings, getHeaders adds the signing header, and parse turns the reply into a
 * JSONObject. User id, network id, clock-in type and time are always sent; the other values go out
 * only when non-empty.
 */
package com.galvonex.checkin.request;

import com.dornemex.eas.eclite.model.Me;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.checkin.utils.anticheat.HeaderSigner;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 拍照签到：照片、签到类型（内勤或外勤拍照）、地点与签到时间，以及当时的位置和 Wi-Fi
 */
public class DAttendSignPhotoRequest extends Request<JSONObject> {

    private String configId;
    private String photoIds;
    private String gps;
    private String wifi;
    private int clockInType;
    private String feature;
    private String featureDetail;
    private long time;

    public DAttendSignPhotoRequest(Response.ResponseCallback back) {
        super(1, UrlUtils.getFullUrl("/attendance-signapi/signservice/sign/photoSign"), back);
    }

    /**
     * gps and wifi arrive already formatted as strings, and time is sent as the number given, with
     * no conversion here.
     */
    public void setParams(String configId, String photoIds, String gps, String wifi, int clockInType,
                          String feature, String featureDetail, long time) {
        this.configId = configId;
        this.photoIds = photoIds;
        this.gps = gps;
        this.wifi = wifi;
        this.clockInType = clockInType;
        this.feature = feature;
        this.featureDetail = featureDetail;
        this.time = time;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Read from the current account each time getParams runs.
        params.put("userId", Me.get().getUserId());
        params.put("networkId", AccountHelper.getNetworkId());
        // These two are always sent, so getParams before setParams sends 0 for both.
        params.put("clockInType", String.valueOf(clockInType));
        params.put("time", String.valueOf(time));
        putIfNotEmpty(params, "configId", configId);
        putIfNotEmpty(params, "photoIds", photoIds);
        putIfNotEmpty(params, "gps", gps);
        putIfNotEmpty(params, "wifi", wifi);
        putIfNotEmpty(params, "feature", feature);
        putIfNotEmpty(params, "featureDetail", featureDetail);
        return params;
    }

    /**
     * Skips both null and "", so empty values never appear as parameters.
     */
    private static void putIfNotEmpty(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds the signing header on top of the base request's headers.
        return HeaderSigner.addSignatureHeader(super.getHeaders());
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            // Non-JSON replies surface as a ParseException wrapping the JSONException.
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }
}
