/*
 * Builds a JSON-body HTTP request whose response is parsed into a caller-chosen class. The chained
 * setters store a media type, a target class and a serialized body. The networking base class then
 * reads them back through getMediaType, getPureJSON and getHeaders, and hands the raw response
 * text to parse. setTypeClass has to be called before the response arrives, because parse reads
 * cls at that point.
 */
package com.oppo.im.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 提供便捷方式的请求对象
 */
public class CommonRequest<T> extends PureJSONRequest<T> {
    private Class<T> cls;
    private String mediaType;
    private String param;

    /**
     * @param url The URL of request.
     */
    public CommonRequest(String url, Response.ResponseCallback<T> listener) {
        super(url, listener);
    }

    @Override
    public String getMediaType() {
        // TextUtils.isEmpty treats null and "" alike, so setting either one brings back the
        // parent's default media type.
        if (!TextUtils.isEmpty(mediaType)) {
            return mediaType;
        }
        return super.getMediaType();
    }

    public CommonRequest setMediaType(String mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    /**
     * @param method The method of HTTP, POST or GET.
     * @param url The URL of request.
     */
    public CommonRequest(final int method, String url, final Response.ResponseCallback<T> listener) {
        super(url, listener);
        setMethod(method);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // When no body has been set, an empty JSON object "{}" is sent.
        return TextUtils.isEmpty(param) ? new JSONObject().toString() : param;
    }

    public CommonRequest setTypeClass(Class<T> cls){
        this.cls = cls;
        return this;
    }

    @Override
    protected T parse(String result) throws ParseException {
        Logger2.debug("net result = " + result);
        return JSON.parseObject(result, cls);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // put replaces any Content-Type that the parent's map already held.
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        return headers;
    }

    public CommonRequest setParam(Object object){
        // A null argument gives the same "{}" body as never calling this method.
        if(object == null){
            param = new JSONObject().toString();
            return this;
        }
        param = JSON.toJSONString(object);
        return this;
    }

    /**
     * 可以直接处理需要返回的数据结果
     */
    @Override
    protected boolean handleRawResultData() {
        return true;
    }
}
