/*
 * Sends an outdoor sign to a fixed sign-out endpoint. The caller fills the fields through
 * setParams, getParams turns them into a string map, getHeaders adds the signing header, and parse
 * reads the reply as a JSONObject. Coordinates, user id and network id are always sent; every
 * other value goes out only when non-empty.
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
 * 外勤签到：位置、地点名称与详情、照片、备注；离线补签时带上签到时取得的 token
 */
public class DAttendSignOutRequest extends Request<JSONObject> {

    private String removeRecordId;
    private double lat;
    private double lng;
    private String photoIds;
    private String feature;
    private String featureDetail;
    private String remark;
    private String xToken;
    private String token;
    private String configId;

    public DAttendSignOutRequest(Response.ResponseCallback<JSONObject> back) {
        super(1, UrlUtils.getFullUrl("/attendance-signapi/signservice/sign/signOut"), back);
    }

    /**
     * Must be called before the request is sent; otherwise lat and lng go out as 0.0 and all
     * optional keys are dropped.
     */
    public void setParams(String removeRecordId, double latitude, double longitude, String photoIds, String feature,
                          String featureDetail, String remark, String xToken, String token, String configId) {
        this.removeRecordId = removeRecordId;
        this.lat = latitude;
        this.lng = longitude;
        this.photoIds = photoIds;
        this.feature = feature;
        this.featureDetail = featureDetail;
        this.remark = remark;
        this.xToken = xToken;
        this.token = token;
        this.configId = configId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("lat", String.valueOf(lat));
        params.put("lng", String.valueOf(lng));
        // User and network ids are read from the current account each time getParams runs, not
        // when setParams is called.
        params.put("userId", Me.get().getUserId());
        params.put("networkId", AccountHelper.getNetworkId());
        putIfNotEmpty(params, "removeRecordId", removeRecordId);
        putIfNotEmpty(params, "photoIds", photoIds);
        putIfNotEmpty(params, "feature", feature);
        putIfNotEmpty(params, "featureDetail", featureDetail);
        putIfNotEmpty(params, "remark", remark);
        // The xToken field goes out under the lowercase key "xtoken".
        putIfNotEmpty(params, "xtoken", xToken);
        putIfNotEmpty(params, "token", token);
        putIfNotEmpty(params, "configId", configId);
        return params;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so neither is ever sent as an empty parameter.
     */
    private static void putIfNotEmpty(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        // The signing header is added on top of whatever headers the base request builds.
        return HeaderSigner.addSignatureHeader(super.getHeaders());
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            // A reply that is not a JSON object becomes a ParseException with the JSONException as
            // its cause.
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }
}
