/*
 * Submits an attendance sign-in. setParams stores the location, Wi-Fi identifiers, photo ids,
 * tokens, config id, a record to remove, a feature value and a position id, and setFaceToken
 * optionally adds a face token. getParams builds the form parameters and adds the user id and
 * network id at that point. getHeaders adds the face token, passes the headers through
 * HeaderSigner, and the reply is returned as a JSONObject.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤签到申请
 */
public class DAttendSignInRequest extends Request<JSONObject> {

    /**
     * The empty-string defaults let getParams skip optional values until setParams supplies them.
     */
    private String configId = "";
    private double lat = 0.0;
    private double lng = 0.0;
    private String ssid = "";
    private String bssid = "";
    private String photoIds = "";
    private String token = "";
    private String removeRecordId = "";
    private String xToken = "";
    private String feature = "";
    /**
     * Set from setParams' signGroupId argument and sent as "positionId". It starts as null, which
     * the isEmpty check treats the same as empty.
     */
    private String positionId;

    private String faceToken;

    public DAttendSignInRequest(Response.ResponseCallback<JSONObject> back) {
        super(1, UrlUtils.getFullUrl("/attendance-signapi/signservice/sign/signIn"), back);
    }

    public void setParams(String removeRecordId, double latitude, double longitude, String ssid, String bssid, String photoIds, String xToken, String token
            , String configId, String feature, String signGroupId) {
        this.lat = latitude;
        this.lng = longitude;
        this.ssid = ssid;
        this.bssid = bssid;
        this.photoIds = photoIds;
        this.token = token;
        this.xToken = xToken;
        this.configId = configId;
        this.removeRecordId = removeRecordId;
        this.feature = feature;
        this.positionId = signGroupId;
    }

    public void setFaceToken(String faceToken) {
        this.faceToken = faceToken;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Coordinates are sent as Java double text, so 39.9 becomes "39.9", and both are "0.0"
        // before setParams is called.
        params.put("lat", String.valueOf(lat));
        params.put("lng", String.valueOf(lng));
        params.put("userId", Me.get().getUserId());
        params.put("networkId", AccountHelper.getNetworkId());
        params.put("ssid", ssid);
        params.put("bssid", bssid);
        // Optional values are sent only when non-empty, so null and "" both leave the key out. By
        // contrast, ssid, bssid and configId are always put into the map, even when empty.
        if (!TextUtils.isEmpty(photoIds)) {
            params.put("photoIds", photoIds);
        }
        if (!TextUtils.isEmpty(xToken)) {
            // The key is lowercase "xtoken" even though the field is named xToken.
            params.put("xtoken", xToken);
        }
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        params.put("configId", configId);
        if (!TextUtils.isEmpty(removeRecordId)) {
            params.put("removeRecordId", removeRecordId);
        }
        if (!TextUtils.isEmpty(feature)) {
            params.put("feature", feature);
        }
        if (!TextUtils.isEmpty(positionId)) {
            params.put("positionId", positionId);
        }
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // The face token is added before HeaderSigner is called, so it is in the map passed to the
        // signer.
        if (!TextUtils.isEmpty(faceToken)) {
            headers.put("faceToken", faceToken);
        }
        // The base class receives the map that HeaderSigner returns, not the map built above.
        return HeaderSigner.addSignatureHeader(headers);
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }
}
