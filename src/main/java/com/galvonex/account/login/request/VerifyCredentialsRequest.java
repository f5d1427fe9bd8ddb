/*
 * Checks the current credentials at snsapi/account/verify_credentials.json and returns the
 * response body as a raw JSONObject. Parameters come from setParams. parseNetworkResponse decodes
 * the body itself, so the overridden parse, which returns null, has no role in this flow.
 */
package com.galvonex.account.login.request;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.UrlUtils;
import com.alnedex.im.R;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.HttpResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VerifyCredentialsRequest extends Request<JSONObject> {

    private Map<String, String> mParams;

    public VerifyCredentialsRequest(Response.ResponseCallback<JSONObject> callback) {
        super(0, UrlUtils.buildNormalUrl("snsapi/account/verify_credentials.json"), callback);
    }

    public void setParams(Map<String, String> params){
        this.mParams = params;
    }

    @Override
    public Map<String, String> getParams() {
        // Without setParams, each call gets a fresh empty map. A supplied map is returned as the
        // same object, so later changes the caller makes to it show up here.
        return mParams == null ? new HashMap<>() : mParams;
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(HttpResponse response) {
        try {
            // Status 200 with a body that is a valid JSON object succeeds. Any other status gives
            // the ext_271 message.
            if(response.getStatusCode() == 200){
                String json = new String(response.getData(), "UTF-8");
                // A body that is not a JSON object throws, and the empty catch lets execution
                // reach the ext_270 error below.
                JSONObject obj = new JSONObject(json);
                return Response.success(obj);
            }
            return Response.error(new ServerException(-1, ResourceUtils.getStringById(R.string.ext_271)));

        } catch (Exception e) {
        }

        return Response.error(new ServerException(-1, ResourceUtils.getStringById(R.string.ext_270)));
    }

    @Override
    protected JSONObject parse(String json) throws ParseException {
        return null;
    }
}
