/*
 * Asks the reception gateway, by GET, for the proxy account assigned to a service account for the
 * current user, and returns that account string.
 */
package com.galvonex.search.other.model.remote;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Desc  获取坐席账号
 */

public class DeskAssignRequest extends Request<String> {

    /**
     * Must be set through setServiceAccount before the request is sent; if it is unset, the
     * parameter goes out as null.
     */
    private String serviceAccount;

    public DeskAssignRequest(Response.ResponseCallback<String> callback) {
        // 0: GET
        super(0, UrlUtils.buildUrl("gateway/oppo-reception/api/v1/proxy/assign"), callback);
    }

    public void setServiceAccount(String serviceAccount) {
        this.serviceAccount = serviceAccount;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("serviceAccount", serviceAccount);
        // Read from Me.get() each time the parameters are built, not when the request is created.
        params.put("username", Me.get().jobNo);
        return params;
    }

    @Override
    protected String parse(String response) throws ParseException {
        try {
            // A null or empty body gives null, not a ParseException, so the callback must handle
            // null.
            if(TextUtils.isEmpty(response)){
                return null;
            }
            JSONObject jsonObject = new JSONObject(response);
            // A missing proxyAccount field gives an empty string.
            return jsonObject.optString("proxyAccount");
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
