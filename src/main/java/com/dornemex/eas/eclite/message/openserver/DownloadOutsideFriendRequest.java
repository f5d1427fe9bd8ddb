/*
 * Posts the open token and an update time as JSON to a URL given by the caller, and returns the
 * raw response body as an InputStream instead of parsed data. The constructor registers no
 * callback. setUpdateTime has to be called before the body is built. Otherwise updateTime is null,
 * and JSONObject.put with a null value leaves the "updateTime" key out.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.HttpResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.io.InputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadOutsideFriendRequest extends PureJSONRequest<InputStream> {
    private String updateTime;

    public DownloadOutsideFriendRequest(String url) {
        super(url, null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("token", EmpAccountManager.getInstance().getOpenToken());
        jsonBody.put("updateTime", updateTime);
        return jsonBody.toString();
    }

    /**
     * Returns null; the parseNetworkResponse override below builds the result from the stream and
     * does not call this method.
     */
    @Override
    protected InputStream parse(String json) throws ParseException {
        return null;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The base headers are extended with the open token, a fixed appkey value and a signature
        // from EnvConfig, all read again on every call.
        Map<String, String> headers = super.getHeaders();
        headers.put("openToken", EmpAccountManager.getInstance().getOpenToken());
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public Response<InputStream> parseNetworkResponse(HttpResponse response) {
        // The body is handed over as a raw stream instead of being parsed
        if (response.getStatusCode() == 200 && response.getInputStream() != null) {
            return Response.success(response.getInputStream());
        } else {
            // Any status other than 200, or a response with no stream, gives null rather than an
            // error Response.
            return null;
        }
    }
}
