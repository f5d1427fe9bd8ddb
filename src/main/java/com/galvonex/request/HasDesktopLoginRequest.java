/*
 * Checks which desktop clients are online by posting an empty JSON object with the fixed appkey
 * and signature headers. Gson maps the reply onto Foo, and Foo's "devices" array becomes the
 * returned list of ResultModel entries, each holding an id, a client name and a device name.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HasDesktopLoginRequest extends PureJSONRequest<List<HasDesktopLoginRequest.ResultModel>> {
    public HasDesktopLoginRequest(Response.ResponseCallback<List<ResultModel>> callback) {
        super(UrlUtils.buildApiUrl("xuntong/ecLite/convers/user/desktopOnlineStatus"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        return jsonRequest.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature",EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected List<ResultModel> parse(String result) throws ParseException {
        try {
            Foo foo = new Gson().fromJson(result,Foo.class);
            // Gson returns null for an empty reply, giving null here. A reply without "devices"
            // also yields a null list.
            if(foo != null){
                return foo.devices;
            }
            return null;
        }catch (JsonSyntaxException e){
            // Malformed JSON is printed and treated like an empty reply, so null is returned
            // instead of an exception.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gson maps by field name, so "devices" must match the reply key exactly.
     */
    public static class Foo implements IProguardKeeper {
        public List<ResultModel> devices;
    }

    public static class ResultModel implements IProguardKeeper{
        public String id;
        public String clientName;
        public String deviceName;
    }
}
