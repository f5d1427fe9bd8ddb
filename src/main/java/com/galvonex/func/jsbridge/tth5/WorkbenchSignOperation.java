/*
 * Builds a signature bundle for a workbench request. url_path, business and
 * UrlConstant.WORKBENCH_MO_SIGN_SECRET are joined into one string, digested with
 * EncryptDESUtil.stringToMD5, and returned as JSON together with a timestamp from DateUtil and the
 * scan-login token. When the builder returns null, dispose sends a success result carrying the
 * failure JSON "001".
 */
package com.galvonex.func.jsbridge.tth5;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.oppo.im.CommUtilsEnv;
import com.oppo.im.config.UrlConstant;
import com.oppo.im.encrypt.EncryptDESUtil;
import com.oppo.im.utils.DateUtil;
import com.galvonex.func.jsbridge.h5.bridge.ADH5IfManager;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.log.Logger2;

import org.json.JSONObject;

public class WorkbenchSignOperation extends BaseOperation {

    public static final String OPERATION_NAME = "getWorkbenchSign";

    public WorkbenchSignOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        mResp.setPending(true);
        JSONObject params = req.getParams();
        String sign = getWorkbenchSign(params);

        if (TextUtils.isEmpty(sign)) {
            ADH5Result.sendSuccessResultToH5(resp, ADH5IfManager.getReturnJson(false, "001"));
            return;
        }
        ADH5Result.sendSuccessResultToH5Format(resp, sign);
    }

    private String getWorkbenchSign(JSONObject requestParams) {
        try {
            // optString turns missing keys into "", so a signature is still produced. Here
            // business is signed as one raw string, unlike the Mo operation, which signs its
            // individual key-value pairs.
            String urlPath = requestParams.optString("url_path");
            String business = requestParams.optString("business");
            // For example, url_path "/a" and business "x" give "/a_mo_business=x_mo_" followed by
            // the secret.
            String mo = urlPath + "_mo_business=" + business + "_mo_" + UrlConstant.WORKBENCH_MO_SIGN_SECRET;
            String sign = EncryptDESUtil.stringToMD5(mo);
            // The value is in seconds as an int, obtained through the server-synced clock in
            // DateUtil.
            int timestamp = DateUtil.getCurrentTimeSecondBySyncServer(mActivity);
            String token = CommUtilsEnv.getScanLoginToken();
            JSONObject obj = new JSONObject();
            obj.put("sign", sign);
            obj.put("timestamp", timestamp);
            obj.put("tt_token", token);
            return obj.toString();
        } catch (Exception e) {
            // Any exception logs only its cause and results in null, which dispose reports as
            // failure.
            Logger2.error("getMoSign error:" + e.getCause());
        }
        return null;
    }
}
