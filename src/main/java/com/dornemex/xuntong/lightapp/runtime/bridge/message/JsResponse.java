/*
 * Carries the reply to one bridge call from native code back to the web view. Callers set the
 * callback id, function name, result model and operation, fill in success, error, error code and
 * data, then call one of the send variants. send detaches the operation from the result model,
 * releases its pending entry when the reply is final, encodes the fields as JSON and hands them to
 * BridgeDispatcher, either as a persistent result or as a normal result carrying the pending flag.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.message;

import com.dornemex.xuntong.lightapp.runtime.sa.common.BridgeDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.BridgeWebView;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BridgeRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.AppLogger;

import org.json.JSONObject;

public class JsResponse {
    private static final String TAG = "b";

    /**
     * Only setPending and isPending use this flag; send decides release and dispatch mode from its
     * own argument, not from this field.
     */
    private boolean pending = false;
    /**
     * When true, sending unregisters the operation from the result model if the operation is an
     * ActivityResultListener.
     */
    private boolean notifyModel = true;

    private String callbackId;
    private boolean success = true;
    private String error;
    private String functionName;
    /**
     * Defaults to 1, and fail and reject both reset it to 1.
     */
    private int errorCode = 1;
    private JSONObject data;
    /**
     * persistent is a boxed Boolean with no default; send() treats null as false when
     * setPersistent was not called.
     */
    private Boolean persistent;
    private BridgeRequest mResultModel;
    private BridgeWebView mWebView;
    private BaseOperation operation;

    public JsResponse(BridgeWebView webView) {
        super();
        this.mWebView = webView;
    }

    /**
     * 设置响应时是否通知结果模型
     *
     * @param notify
     */
    public void notifyModel(boolean notify) {
        this.notifyModel = notify;
    }

    /**
     * 设置error
     */
    public void fail(String error) {
        // Only records the failure; nothing reaches the page until a send method is called.
        this.success = false;
        this.errorCode = 1;
        this.error = error;
    }

    public void send(boolean pending) {

        // Detaching here stops the operation from receiving further activity results once it has
        // answered.
        if (notifyModel && mResultModel != null && operation instanceof ActivityResultListener) {
            mResultModel.removeListener((ActivityResultListener) operation);
        }
        // A final reply (pending false) releases the operation from the result model; a pending
        // reply leaves it held for later sends.
        if (!pending && mResultModel != null) {
            mResultModel.releasePending(operation);
        }

        // persistent 为 true 时按持续回调方式发送
        if (Boolean.TRUE.equals(persistent)) {
            BridgeDispatcher.getInstance().sendPersistentResult(mWebView, functionName, callbackId, toJsonString());
        } else {
            BridgeDispatcher.getInstance().sendResult(mWebView, functionName, callbackId, toJsonString(), pending);
        }
    }

    public void sendNow() {
        send(false);
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            // success is written as the string "true" or "false", not a JSON boolean; org.json
            // drops a key whose value is null, so a null error or data leaves that field out.
            json.put("success", String.valueOf(success));
            json.put("error", error);
            json.put("errorCode", errorCode);
            json.put("data", data);
        } catch (Exception e) {
            AppLogger.error(TAG, e.getMessage());
        }
        String result = json.toString();
        AppLogger.debug(TAG, "encode: " + result);
        return result;
    }


    public void resolveAndSend(JSONObject datavalue, boolean pending) {
        setData(datavalue);
        setSuccess(true);
        send(pending);
    }

    public void reject(String error, boolean pending) {
        setSuccess(false);
        setError(error);
        setErrorCode(1);
        send(pending);
    }

    public void resolve(JSONObject datavalue) {
        resolveAndSend(datavalue, false);
    }

    public void onFail(String error) {
        reject(error, false);
    }

    public void sendRaw(String datavalue) {

        // Unlike send, the string goes out unchanged through the persistent path whatever
        // persistent holds, and the result model's pending entry is not released.
        if (notifyModel && mResultModel != null && operation instanceof ActivityResultListener) {
            mResultModel.removeListener((ActivityResultListener) operation);
        }

        BridgeDispatcher.getInstance().sendPersistentResult(mWebView, functionName, callbackId, datavalue);
    }

    public boolean isPending() {
        return this.pending;
    }

    /**
     * 生成响应字符串
     */
    public static String buildResponse(boolean success, String error, String errorCode,
                                       JSONObject data) {

        // Same layout as toJsonString, except errorCode is stored as the given string and nothing
        // is logged at debug level.
        JSONObject json = new JSONObject();
        try {
            json.put("success", String.valueOf(success));
            json.put("error", error);
            json.put("errorCode", errorCode);
            json.put("data", data);
        } catch (Exception e) {
            AppLogger.error(TAG, e.getMessage());
        }

        return json.toString();
    }

    public void setResultModel(BridgeRequest resultModel) {
        this.mResultModel = resultModel;
    }

    public void setOperation(BaseOperation operation) {
        this.operation = operation;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public Boolean getPersistent() {
        return persistent;
    }

    public void setPersistent(Boolean persistent) {
        this.persistent = persistent;
    }

}
