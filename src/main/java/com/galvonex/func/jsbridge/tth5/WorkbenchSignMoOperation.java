/*
 * Signs a workbench request from the page. getWorkbenchSignMo reads "url_path" and the "business"
 * object, copies every business key into a string map, and passes the map, the path and
 * UrlConstant.WORKBENCH_MO_SIGN_SECRET to SignUtils.getSign. dispose sends a non-empty sign
 * through sendSuccessResultToH5Format, and otherwise sends a success result carrying the failure
 * JSON "001".
 */
package com.galvonex.func.jsbridge.tth5;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.oppo.im.config.UrlConstant;
import com.oppo.im.encrypt.SignUtils;
import com.galvonex.func.jsbridge.h5.bridge.ADH5IfManager;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.log.Logger2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkbenchSignMoOperation extends BaseOperation {

    public static final String OPERATION_NAME = "getWorkbenchSignMo";

    public WorkbenchSignMoOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        mResp.setPending(true);
        JSONObject params = req.getParams();
        String sign = getWorkbenchSignMo(params);

        if (TextUtils.isEmpty(sign)) {
            ADH5Result.sendSuccessResultToH5(resp, ADH5IfManager.getReturnJson(false, "001"));

            return;
        }
        ADH5Result.sendSuccessResultToH5Format(resp, sign);
    }

    private String getWorkbenchSignMo(JSONObject requestParams) {
        try {
            // getString and getJSONObject throw JSONException when a key is missing or "business"
            // is not an object. That exception is caught, and null is returned.
            String urlPath = requestParams.getString("url_path");
            JSONObject business = requestParams.getJSONObject("business");
            Iterator<String> keys = business.keys();
            Map<String, String> maps = new HashMap<>();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each value is flattened to a string. For example, {"id":5} gives the entry "id"
                // -> "5", and a nested object becomes its JSON text.
                maps.put(key, business.optString(key));
            }

            // Only JSONException is caught, so any other exception from getSign propagates out of
            // dispose.
            String signStr = SignUtils.getSign(maps, urlPath, UrlConstant.WORKBENCH_MO_SIGN_SECRET);
            Logger2.debug("IMWorkbenchManager#getSign signStr=%s", signStr);
            return signStr;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger2.error("IMWorkbenchManager#getSign error");
        return null;
    }
}
