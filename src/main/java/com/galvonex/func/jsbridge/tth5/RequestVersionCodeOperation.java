/*
 * Replies to the page with the app's versionCode and versionName, read from ResourceUtils, as a
 * JSON object; no request parameters are read.
 */
package com.galvonex.func.jsbridge.tth5;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;

import org.json.JSONObject;

public class RequestVersionCodeOperation extends BaseOperation {

    public static final String OPERATION_NAME = "requestVersionCode";

    public RequestVersionCodeOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        mResp.setPending(true);
        // Sent directly on the calling thread, because no UI work is involved.
        ADH5Result.sendSuccessResultToH5(resp, getAppVersionCode());
    }


    /**
     * If ResourceUtils throws, null is returned and handed as is to sendSuccessResultToH5. There
     * is no failure-JSON path like the one in the other operations.
     */
    public JSONObject getAppVersionCode() {
        JSONObject json = null;
        try {
            int versionCode = ResourceUtils.getVersionCode();
            String versionName = ResourceUtils.getVersionName();

            json = new JSONObject();
            json.put("versionCode", versionCode);
            json.put("versionName", versionName);

        } catch (Exception e) {

        }

        return json;
    }


}
