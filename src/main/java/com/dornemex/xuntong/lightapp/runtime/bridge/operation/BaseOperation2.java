/*
 * Runs one bridge call whose JSON arguments are turned into the object type given as this class's
 * generic argument. execute first stores the webview, url, bridge name, callback id, request and
 * activity in fields and parses jsonData. It then passes the extra object to onExtra and the
 * parsed object to handleData. Subclasses reply through callbackSuccess, callbackSuccessWithCode
 * or onFail. Each of these wraps the result with buildResultJson and sends it through
 * BridgeDispatcher to the stored webview, bridge name and callback id.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.dornemex.xuntong.lightapp.runtime.bridge.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.common.BridgeDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BridgeRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.AppLogger;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.BridgeWebView;
import com.galvonex.android.service.base.IProguard;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

public abstract class BaseOperation2<Data extends IProguard> {
    /**
     * Both parseJsonData and preDisposeData write this field. When a call skips parsing, the field
     * keeps its earlier value, so a reused instance can pass that older object to handleData.
     */
    private Data parsedData;
    protected BridgeWebView mWebView;
    protected String mUrl;
    protected String bridgeName;
    protected String callbackId;
    protected String jsonData;
    protected Activity mActivity;

    /**
     * This handler is bound to the main looper, so subclasses can post view or activity work to it
     * from any thread.
     */
    protected Handler mUiHandler = new Handler(Looper.getMainLooper());
    protected BridgeRequest request;

    //处理公共数据
    public void execute(BridgeWebView webView, String url, String bridgeName, String callbackId, String jsonData, Activity activity, BridgeRequest request, Object extra) {
        // The fields must be filled before onExtra and handleData run, because both may read them.
        // An exception thrown while parsing stops execute before either hook runs.
        preDisposeData(webView, url, bridgeName, callbackId, jsonData, activity, request);
        onExtra(extra);
        handleData(parsedData);
    }

    private void preDisposeData(BridgeWebView webView, String url, String bridgeName, String callbackId, String jsonData, Activity activity, BridgeRequest request) {
        AppLogger.debug("BaseOperation", "preDisposeData   callbackId=" + callbackId + " || jsonData=" + jsonData);
        this.mWebView = webView;
        mUrl = url;
        this.bridgeName = bridgeName;
        this.callbackId = callbackId;
        mActivity = activity;
        this.request = request;
        this.jsonData = jsonData;
        parsedData = parseJsonData(jsonData);
    }

    protected abstract void handleData(Data data);

    // 按子类声明的泛型参数类型解析 JSON 数据
    protected Data parseJsonData(String jsonData) throws IllegalArgumentException {
        // getGenericSuperclass only sees the direct superclass. The type is found when the
        // concrete class itself extends BaseOperation2<Foo>. For a class one level deeper, su is a
        // plain Class and nothing is parsed.
        Type su = getClass().getGenericSuperclass();
        if (su instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) su).getActualTypeArguments();
            // If jsonData is null or empty, parsing is skipped and the field is returned
            // unchanged.
            if (types != null && types.length > 0 && !TextUtils.isEmpty(jsonData)) {
                if (Class.class.isInstance(types[0])) {
                    Class tClass = (Class) types[0];
                    // If the type argument is an interface, parsing is skipped and null is
                    // returned.
                    if (tClass.isInterface()) {
                        return null;
                    }
                }
                // Example: for Foo extends BaseOperation2<FooData>, types[0] is FooData, and Gson
                // fills a new FooData from jsonData. Any Gson failure is rethrown as the bridge
                // IllegalArgumentException, carrying only the original message.
                try {
                    parsedData = GsonProvider.getGsonSerializeNulls()
                            .fromJson(jsonData, types[0]);
                } catch (JsonSyntaxException e) {
                    throw new IllegalArgumentException(e.getMessage());
                } catch (JsonIOException e) {
                    throw new IllegalArgumentException(e.getMessage());
                } catch (Throwable e) {
                    throw new IllegalArgumentException(e.getMessage());
                }
            }
        }
        return parsedData;
    }

    protected void onExtra(Object obj) {
    }

    /**
     * success is stored as the string "true" or "false", not as a boolean. org.json's put removes
     * a key whose value is null, so a null errMsg or null data leaves out "error" or "data". A put
     * failure is only logged, and the partly built object is still returned.
     */
    public static String buildResultJson(boolean success, String errMsg, String errorCode, Object data) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("success", String.valueOf(success));
            jo.put("error", errMsg);
            jo.put("errorCode", errorCode);
            jo.put("data", data);
        } catch (Exception e) {
            AppLogger.error("BaseOperation", e.getMessage());
        }
        return jo.toString();
    }

    /**
     * Always sends code "1" with an empty error, for example
     * {"success":"true","error":"","errorCode":"1","data":{...}}.
     */
    protected void callbackSuccess(JSONObject jo) {
        BridgeDispatcher.getInstance().sendCallback(mWebView, bridgeName, callbackId,
                buildResultJson(true, "", "1", jo));
    }

    protected void callbackSuccessWithCode(String errMsg, String errorCode, JSONObject jo) {
        BridgeDispatcher.getInstance().sendCallback(mWebView, bridgeName, callbackId,
                buildResultJson(true, errMsg, errorCode, jo));
    }

    /**
     * Sends a failure with code "1". The result has no "data" key, because putting null removes
     * it.
     */
    protected void onFail(String errMsg) {
        BridgeDispatcher.getInstance().sendCallback(mWebView, bridgeName, callbackId,
                buildResultJson(false, errMsg, "1", null));
    }

    /**
     * The int code is sent as text, so 404 becomes "404".
     */
    protected void onFail(int errorCode, String errMsg) {
        BridgeDispatcher.getInstance().sendCallback(mWebView, bridgeName, callbackId,
                buildResultJson(false, errMsg, errorCode + "", null));
    }

}
