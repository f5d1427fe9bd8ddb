/*
 * Generic network request for mini-program calls. The JSON body in mData is flattened into string
 * form parameters, and mHeader is sent unchanged as the headers. The response text is not parsed:
 * it is wrapped with statusCode and resHeader into a MiniAppRequestResult.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.AbstractCleanRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Description : 小程序网络请求
 */

public class HttpChannelRequest extends AbstractCleanRequest<MiniAppRequestResult> {

    public HttpChannelRequest(int method, String url, Response.ResponseCallback<MiniAppRequestResult> responseCallback) {
        super(method, url, responseCallback);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Each top-level key becomes one parameter, and optString turns any value into text, so a
        // body of a=1 and b=true gives a="1" and b="true".
        Iterator keys = mData.keys();
        while (keys.hasNext()) {
            String key = String.valueOf(keys.next());
            params.put(key, mData.optString(key));
        }
        return params;
    }

    @Override
    public Map<String, String> customHeader() {
        return mHeader;
    }

    @Override
    protected MiniAppRequestResult parse(String result) throws ParseException {
        MiniAppRequestResult data = new MiniAppRequestResult();
        data.setStatusCode(statusCode);
        data.setHeader(resHeader);
        data.setResult(result);
        return data;
    }
}
