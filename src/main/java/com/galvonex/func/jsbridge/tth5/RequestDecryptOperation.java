/*
 * Decrypts the string the page sends under "data" and returns it wrapped as {"data": plaintext}.
 * dispose calls decryptData; when that yields null or empty, the page still gets a success result,
 * but one that carries the failure JSON from getReturnJson(false, "001").
 */
package com.galvonex.func.jsbridge.tth5;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.oppo.im.encrypt.EncryptDESUtil;
import com.oppo.im.encrypt.EncryptTools;
import com.galvonex.func.jsbridge.h5.bridge.ADH5IfManager;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.log.Logger2;

import org.json.JSONObject;

public class RequestDecryptOperation extends BaseOperation {

    public static final String OPERATION_NAME = "decodeData";

    public RequestDecryptOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        mResp.setPending(true);

        JSONObject params = req.getParams();
        // Holds the wrapped decrypted JSON string, or null on any failure.
        String encryptData = decryptData(params);

        if (TextUtils.isEmpty(encryptData)) {
            Logger2.info("WorkBenchFragment#RequestEncrytp encryptData is null");
            ADH5Result.sendSuccessResultToH5(resp, ADH5IfManager.getReturnJson(false, "001"));
            return;
        }

        ADH5Result.sendSuccessResultToH5(resp, encryptData);
    }

    /**
     * getString throws when "data" is missing. That exception, and any from decryption, is caught
     * and turned into null, as is empty data.
     */
    public String decryptData(JSONObject obj) {
        try {
            String data = obj.getString("data");
            if (TextUtils.isEmpty(data)) {
                return null;
            }
            // Each "::" is turned back into "+" before DES decryption with
            // EncryptTools.ENCRYPT_CODE. For example, "ab::cd" becomes "ab+cd".
            String decryptData = EncryptDESUtil.decryptDES(data.replaceAll("::", "+"), EncryptTools.ENCRYPT_CODE);
            JSONObject json = new JSONObject();
            json.put("data", decryptData);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
