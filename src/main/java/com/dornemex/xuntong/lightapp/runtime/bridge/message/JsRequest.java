/*
 * Parses one bridge URL of the form scheme:method:callbackId:params into its parts, URL-decoding
 * the params segment and turning it into a JSONObject. A caller creates an instance, calls parse
 * once and then reads the getters. On blank input, or when no params are given, the matching
 * getters stay null.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.message;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * Js通信格式实体类
 */
public class JsRequest {
    // 对应js格式 xxx:function:callbackId:params
    private String method; // 对应JS function
    private String callbackId; // JS 发起方回调id
    private JSONObject params; // JS 传参 json 数据
    private String encodedParams; // JS 传参 json 数据（已urlDecode，未解析）


    /**
     * 构造方法
     */
    public JsRequest() {
        super();
    }


    /**
     * 解析JS 请求
     */
    public void parse(String _url) throws Exception {

        if (_url == null || _url.trim().length() == 0) {
            return;
        }

        // split drops trailing empty segments. So "x:m:" yields two parts and is rejected below,
        // while "x:m:7" gives method "m" and callbackId "7" with no params.
        String[] urlsegs = _url.split(":");

        if (urlsegs.length < 3) {
            throw new IllegalArgumentException("参数无法解码,编码错误");
        }

        method = urlsegs[1];
        callbackId = urlsegs[2];

        String paramsData = null;
        // Only the fourth segment is read and any text after a further colon is dropped, so params
        // must arrive URL-encoded.
        if (urlsegs.length > 3) {
            paramsData = urlsegs[3];

            if (paramsData == null || paramsData.trim().length() == 0) {
                return;
            }

            try {
                encodedParams = paramsData = URLDecoder.decode(paramsData, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalArgumentException("参数无法解码,编码错误");
            }

            // The literal texts undefined and "" both mean no params: params stays null while
            // encodedParams keeps the decoded text.
            if ("undefined".equals(paramsData)) {
                return;
            }

            if ("\"\"".equals(encodedParams)) {
                return;
            }

            // Throws JSONException when the decoded text is not a JSON object, for example "[1]",
            // and the exception propagates out of parse.
            params = new JSONObject(encodedParams);
        }
    }

    public String getMethod() {
        return method;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public JSONObject getParams() {
        return params;
    }

    public String getEncodedParams() {
        return encodedParams;
    }
}
