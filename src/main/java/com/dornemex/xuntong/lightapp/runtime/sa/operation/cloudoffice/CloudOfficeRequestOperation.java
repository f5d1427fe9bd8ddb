/*
 * Turns a JSON request from a web page's JS bridge into an HTTP call and sends the outcome back to
 * the page under the inherited callbackId. parseJsonData builds a RequestJsData from the raw JSON,
 * and handleData passes it to doRequest. doRequest may first answer from JsRequestCache, then
 * builds either a JSON-body request or a method-and-params request and enqueues it on NetManager.
 * Success and failure are wrapped by buildResultJson and dispatched through BridgeDispatcher to
 * mWebView.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.common.BridgeDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.JsRequestCache;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.RequestJsData;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation2;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.android.service.base.IProguard;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JsJsonRequest;
import com.galvonex.request.JsRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudOfficeRequestOperation extends BaseOperation2 {

    @Override
    protected void handleData(IProguard requestData) {
        // A null left by a failed parse is stopped by the null check at the top of doRequest.
        doRequest((RequestJsData) requestData);
    }

    @Override
    protected IProguard parseJsonData(String requestJson) throws IllegalArgumentException {
        // Malformed JSON yields null here rather than an exception.
        return parseRequest(requestJson);
    }

    protected void doRequest(final RequestJsData data) {
        if (data == null) {
            return;
        }
        /*判断是否需要将调用结果缓存*/
        if (data.isAllowCache()) {
            //直接返回缓存接口
            String dataCache = JsRequestCache.getInstance().readCache(data);
            // A cache hit is answered at once, but the network request still goes out below, so
            // the page can receive the cached answer first and the fresh one afterwards.
            if (dataCache != null) {
                BridgeDispatcher.getInstance().sendResult(mWebView, bridgeName, callbackId, dataCache);
            }
        }

        String temp = "";
        if (data.getUrl() != null) {
            temp = data.getUrl();
            Uri tempUri = Uri.parse(temp);
            // A URL without a scheme, such as "api/list", is completed by
            // UrlUtils.buildDefaultUrl. A null url stays as the empty string.
            if (tempUri != null && TextUtils.isEmpty(tempUri.getScheme())) {
                temp = UrlUtils.buildDefaultUrl(temp);
            }
        }
        final String url = temp;

        Response.ResponseCallback callback = new Response.ResponseCallback<Object>() {
            @Override
            protected void onSuccess(Object result) {
                // Success is reported with code "1" and an empty message. Failures use "-1" with
                // the error text.
                String resut = buildResultJson(true, "", "1", result);
                if (data.isAllowCache()) {
                    // With allowCache set, the fresh result goes through sendResultToCallback
                    // instead of sendResult.
                    BridgeDispatcher.getInstance().sendResultToCallback(mWebView, callbackId, resut);
                } else {
                    BridgeDispatcher.getInstance().sendResult(mWebView, bridgeName, callbackId, resut);
                }
                // The result is written to the cache on every success, whether or not allowCache
                // is set.
                JsRequestCache.getInstance().writeCache(data, resut);
            }

            @Override
            protected void onFail(NetworkException exception) {
                BridgeDispatcher.getInstance().sendResult(mWebView, bridgeName, callbackId,buildResultJson(false,
                        exception.getErrorMessage(), "-1", null));
            }
        };

        if ("json".equals(data.getSerializer())) {
            JsJsonRequest request = new JsJsonRequest(url, callback);
            request.setHeaders(data.getHeaders());
            if (data.getData() != null && !TextUtils.isEmpty(data.getData().toString())) {
                try {
                    // Re-parsing checks that the body is a JSON object before it is set as the raw
                    // body. After an error result is sent, execution continues and the request is
                    // enqueued without a body.
                    request.setPureJSON(new JSONObject(data.getData().toString()).toString());
                } catch (JSONException e) {
                    BridgeDispatcher.getInstance().sendResult(mWebView, bridgeName, callbackId,
                            buildResultJson(false, e.getMessage(), "-1", null));
                }
            }
            NetManager.getInstance().enqueue(request);
        } else {
            // Any serializer other than "json", including the empty default, takes this branch.
            JsRequest request = new JsRequest(toMethodCode(data.getMethod()), url, callback);
            request.setHeaders(data.getHeaders());
            if (data.getData() != null) {
                try {
                    // Data is read as a flat string map. If its values cannot be read as strings,
                    // a JsonSyntaxException reports the error and the method returns without
                    // sending.
                    Map<String, String> map =
                            GsonProvider.getGsonSerializeNulls().fromJson(data.getData().toString(), (new
                                    TypeToken<Map<String, String>>() {
                            }).getType());
                    request.setParams(map);
                } catch (JsonSyntaxException e) {
                    BridgeDispatcher.getInstance().sendResult(mWebView, bridgeName, callbackId,
                            buildResultJson(false, e.getMessage(), "-1", null));
                    return;
                }
            }
            NetManager.getInstance().enqueue(request);
        }
    }

    protected RequestJsData parseRequest(String requestJson) {
        RequestJsData data = null;
        try {
            data = new RequestJsData();
            JSONObject dataObject = new JSONObject(requestJson);
            // The empty default maps to code 1 in toMethodCode, the same code as "post".
            data.setMethod(dataObject.optString("method", ""));
            data.setAllowCache(dataObject.optBoolean("allowCache", false));
            data.setSerializer(dataObject.optString("serializer"));
            data.setUrl(dataObject.optString("url"));
            JSONObject headerObj = dataObject.optJSONObject("headers");
            if (headerObj != null) {
                Iterator<String> iterator = headerObj.keys();
                Map<String, String> headers = new HashMap<>();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = headerObj.getString(key);
                    headers.put(key, value);
                }
                data.setHeaders(headers);
            }

            JSONObject paramObj = dataObject.optJSONObject("data");
            // This is null when "data" is absent or not an object, so no body or params are set.
            data.setData(paramObj);
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSONException, including one from a top level that is not an object, discards
            // the partly filled object.
            data = null;
        }

        return data;
    }

    private int toMethodCode(String method) {
        // Only lower-case "get" gives 0. "GET", "put" or "" fall through to 1. A null string would
        // throw NullPointerException in the switch, but parseRequest always sets at least "".
        int code = 1;
        switch (method) {
            case "get":
                code = 0;
            break;
            case "post":
                code = 1;
            break;
            default:
                break;
        }
        return code;
    }
}
