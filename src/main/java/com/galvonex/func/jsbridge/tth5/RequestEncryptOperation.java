/*
 * Encrypts a message from the page: the "data" string is wrapped in a ReqEncryptMoBean together
 * with the scan-login token and the current time in milliseconds, serialized with fastjson,
 * DES-encrypted with EncryptTools.ENCRYPT_CODE, and returned as {"data": ciphertext}. When encrypt
 * yields an empty string, dispose sends a success result that carries the failure JSON from
 * getReturnJson(false, "001").
 */
package com.galvonex.func.jsbridge.tth5;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.oppo.im.CommUtilsEnv;
import com.oppo.im.encrypt.EncryptDESUtil;
import com.oppo.im.encrypt.EncryptTools;
import com.galvonex.func.jsbridge.bean.ReqEncryptMoBean;
import com.galvonex.func.jsbridge.h5.bridge.ADH5IfManager;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.log.Logger2;

import org.json.JSONObject;

public class RequestEncryptOperation extends BaseOperation {

    public static final String OPERATION_NAME = "encodeData";

    public RequestEncryptOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        mResp.setPending(true);

        JSONObject params = req.getParams();
        String encryptData = encrypt(params);

        if (TextUtils.isEmpty(encryptData)) {
            Logger2.info("WorkBenchFragment#RequestEncrytp encryptData is null");
            ADH5Result.sendSuccessResultToH5(resp, ADH5IfManager.getReturnJson(false, "001"));
            return;
        }

        ADH5Result.sendSuccessResultToH5(resp, encryptData);
    }

    /**
     * A missing "data" key, a null token or any encryption error is caught and returns "", which
     * dispose treats as failure. Unlike the decrypt operation, no "+" to "::" substitution is
     * applied to the output.
     */
    private String encrypt(JSONObject requestParams) {
        try {
            String scanLoginToken = CommUtilsEnv.getScanLoginToken();
            ReqEncryptMoBean bean = new ReqEncryptMoBean();
            bean.setToken(scanLoginToken);
            // A fresh timestamp is taken on each call, so the same message encrypts to different
            // output on each request.
            bean.setTimestamp(String.valueOf(System.currentTimeMillis()));
            bean.setMessage(requestParams.getString("data"));
            // The bean is serialized with fastjson, and the reply object below is fastjson too,
            // while the request params arrive as org.json.
            String encryptData = EncryptDESUtil.encryptDES(com.alibaba.fastjson.JSON.toJSONString(bean), EncryptTools.ENCRYPT_CODE);
            com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
            json.put("data", encryptData);
            return json.toJSONString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


}
