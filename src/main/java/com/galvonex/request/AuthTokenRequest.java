/*
 * Trades an open token for an auth result through a form-parameter request, then reads the home
 * page and optional extra data from the reply. setParams stores four values, and getParams turns
 * them into the parameter map along with a fixed token version. parse builds an AuthTokenResult.
 * When extra data is present, its ExtraData keeps both the raw JSON object and a few typed fields.
 * Any failure while reading the reply is rethrown as ParseException.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthTokenRequest extends Request< AuthTokenRequest.AuthTokenResult> {

    private String openToken;
    private String appClientId;
    private String deviceId;

    /**
     * Starts as an empty string, so it is sent as "" until setParams replaces it, possibly with
     * null.
     */
    private String deviceToken = "";

    public AuthTokenRequest(Response.ResponseCallback<AuthTokenResult> callback) {
        super(1, UrlUtils.buildUrl("/xuntong/authToken.action"), callback);
    }

    public void setParams(String openToken, String appClientId, String deviceId, String deviceToken){
        this.openToken = openToken;
        this.appClientId = appClientId;
        this.deviceId = deviceId;
        this.deviceToken = deviceToken;
    }

    /**
     * A fresh map is built on every call, so later setParams calls show up in the next map.
     * deviceTokenVer is always the string "1", and null arguments given to setParams become null
     * entries.
     */
    @Override
    public Map< String, String> getParams() {
        Map< String, String> params = new HashMap<>();
        params.put("openToken", openToken);
        params.put("appClientId", appClientId);
        params.put("deviceId", deviceId);
        params.put("deviceToken", deviceToken);
        params.put("deviceTokenVer", String.valueOf(1));
        return params;
    }

    @Override
    protected AuthTokenResult parse(String json) throws ParseException {
        try {
            AuthTokenResult result = new AuthTokenResult();
            JSONObject jsonObject = new JSONObject(json);
            // When the key is absent, homePage stays null in the result.
            if (jsonObject.has("homePage")) {
                String homePage = jsonObject.getString("homePage");
                result.setHomePage(homePage);
            }
            // The isNull check keeps a JSON null away from getJSONObject, which would throw on it.
            // When extraData is absent or null, result.extraData stays null.
            if (jsonObject.has("extraData") && !jsonObject.isNull("extraData")) {
                JSONObject extraDataJSONObject = jsonObject.getJSONObject("extraData");
                if (extraDataJSONObject != null) {
                    ExtraData extraData = new ExtraData();
                    extraData.setRawExtraData(extraDataJSONObject);

                    // Each typed field is read only when its key exists, so missing keys keep
                    // ExtraData's defaults: tab 0, searchSummary "" and hasOrgPermission true. A
                    // key holding the wrong type throws JSONException, which the catch below
                    // wraps.
                    if (extraDataJSONObject.has("tab")) {
                        extraData.setTab(extraDataJSONObject.getInt("tab"));
                    }
                    if (extraDataJSONObject.has("searchSummary")) {
                        extraData.setSearchSummary(extraDataJSONObject.getString("searchSummary"));
                    }
                    if (extraDataJSONObject.has("hasOrgPermission")) {
                        extraData.setHasOrgPermission(extraDataJSONObject.getBoolean("hasOrgPermission"));
                    }
                    result.setExtraData(extraData);
                }
            }
            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    /**
     * Holds the parsed reply and is filled only through its setters.
     */
    public static class AuthTokenResult {

        private String homePage;
        private ExtraData extraData;

        public void setHomePage(String homePage) {
            this.homePage = homePage;
        }

        public void setExtraData(ExtraData extraData) {
            this.extraData = extraData;
        }
    }

    public static class ExtraData {

        /**
         * Public, and holds the whole extraData object, including keys that have no typed field
         * below.
         */
        public JSONObject rawExtraData;
        private int tab;
        private String searchSummary = "";
        private boolean hasOrgPermission = true;

        public void setTab(int tab) {
            this.tab = tab;
        }

        public void setSearchSummary(String searchSummary) {
            this.searchSummary = searchSummary;
        }

        public void setHasOrgPermission(boolean hasOrgPermission) {
            this.hasOrgPermission = hasOrgPermission;
        }

        public void setRawExtraData(JSONObject rawExtraData) {
            this.rawExtraData = rawExtraData;
        }
    }
}
