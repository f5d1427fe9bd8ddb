package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the signed entry URL of a light app (with the caller's URL parameter when
 * given); the URL carries the app's access ticket.
 */
public class LightAppAccessReq extends PureJSONRequest<LightAppAccessReq.LightAppAccessParam> {

    private String appid;
    private String urlParam;

    public LightAppAccessReq(Response.ResponseCallback<LightAppAccessParam> callback) {
        super(UrlUtils.buildUrl("openaccess/lightapp/access"), callback);
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setUrlParam(String urlParam) {
        this.urlParam = urlParam;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("appid", appid);
        json.putOpt("urlParam", urlParam);
        return json.toString();
    }

    @Override
    protected LightAppAccessParam parse(String data) throws ParseException {
        try {
            return new LightAppAccessParam(new JSONObject(data).optString("url", null));
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    public static class LightAppAccessParam {
        private final String url;

        public LightAppAccessParam(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
