/*
 * Builds the version-check request for the app-manager endpoint and parses its reply. getPureJSON
 * writes a fixed appCode, platform 2, the current user's oid and eid, and a keyValueDTOs array of
 * key/value pairs describing user and device. getHeaders adds an appkey and a signature from
 * EnvConfig to the base headers. parse turns a non-empty body into UpdateResponseInfo and returns
 * null for an empty one, which UpdateChecker2 treats as no update.
 */
package com.galvonex.update.mtp;

import android.os.Build;
import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.common.util.AppInstallUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 更新APP
 */
public class UpdateRequestNew extends PureJSONRequest<UpdateResponseInfo> {

    public String appCode;
    public String eid;
    public String openId;
    /**
     * Set to 2 in the constructor and sent as the request's platform value.
     */
    public int platform;

    /**
     * Reused on each body build. getKeyValueDTOs clears it first, so repeated calls do not
     * duplicate entries.
     */
    public List<Map> keyValueDTOs;

    public UpdateRequestNew(Response.ResponseCallback<UpdateResponseInfo> callback) {
        super(UrlUtils.buildUrl("app-manager/version/getVersionForClient"), callback);
        platform = 2;
        keyValueDTOs = new ArrayList<>();
    }


    @Override
    public String getPureJSON() throws JSONException {
        // Shape:
        // {"appCode":"App_TT","platform":2,"oid":…,"eid":…,"keyValueDTOs":[{"key":"eid","value":…},…]}.
        // With org.json, putting a null value removes the key, so a missing id is left out.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appCode", "App_TT");
        jsonObject.put("platform", platform);
        jsonObject.put("oid", Me.get().oId);
        jsonObject.put("eid", Me.get().open_eid);

        // The JSONArray constructor wraps each map as a JSON object in list order: eid, orgId,
        // oid, model, versionName.
        jsonObject.put("keyValueDTOs", new JSONArray(getKeyValueDTOs()));
        return jsonObject.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        // Extends the map from the base request with the two extra entries.
        Map<String, String> headers =  super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected UpdateResponseInfo parse(String rawData) throws ParseException {
        try {
            // An empty or null body yields null rather than an exception. Malformed JSON is
            // rethrown as ParseException.
            if(!TextUtils.isEmpty(rawData)){
                JSONObject res = new JSONObject(rawData);
                return new UpdateResponseInfo(res);
            }
            return null;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    private List<Map> getKeyValueDTOs(){
        keyValueDTOs.clear();
        keyValueDTOs.add(getMap("eid", Me.get().open_eid));
        keyValueDTOs.add(getMap("orgId", Me.get().orgId));
        keyValueDTOs.add(getMap("oid", Me.get().oId));
        keyValueDTOs.add(getMap("model", Build.MODEL));
        keyValueDTOs.add(getMap("versionName", AppInstallUtils.getVersionName()));
        return keyValueDTOs;
    }

    /**
     * LinkedHashMap keeps "key" before "value" in the serialized object.
     */
    Map getMap(String key, String value){
        Map map = new LinkedHashMap<>();
        map.put("key", key);
        map.put("value",value);
        return map;
    }
}
