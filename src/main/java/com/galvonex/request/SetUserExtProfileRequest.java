/*
 * Saves two privacy switches, canAdd and needVerify, through setUserExtProfile as JSON booleans,
 * with the fixed appkey and EnvConfig signature headers. Getters and setters expose both flags,
 * and the response is ignored.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置个人隐私
 */

public class SetUserExtProfileRequest extends PureJSONRequest<Void> {

    /**
     * Both flags default to false, so values never set are sent as false rather than omitted.
     */
    private boolean canAdd;
    private boolean needVerify;

    public SetUserExtProfileRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildUrl("openaccess/newrest/setUserExtProfile"), callback);
    }

    @Override public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Written as JSON booleans, e.g. {"canAdd":true,"needVerify":false}, not as strings.
        jsonObject.put("canAdd", canAdd);
        jsonObject.put("needVerify", needVerify);
        return jsonObject.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headersMap = super.getHeaders();
        headersMap.put("appkey", "eHVudG9uZw");
        headersMap.put("signature", EnvConfig.headerSignature());
        return headersMap;
    }

    public boolean isCanAdd() {
        return canAdd;
    }

    public void setCanAdd(boolean canAdd) {
        this.canAdd = canAdd;
    }

    public boolean isNeedVerify() {
        return needVerify;
    }

    public void setNeedVerify(boolean needVerify) {
        this.needVerify = needVerify;
    }

    @Override protected Void parse(String response) throws ParseException {
        return null;
    }
}
