/*
 * Sends an empty JSON object to the ERP role endpoint and maps the reply directly onto ErpRoleInfo
 * with Gson. Any Gson failure is wrapped in the network layer's ParseException, so callers see a
 * single exception type for parse errors.
 */
package com.galvonex.erp.model.remote;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.erp.info.ErpRoleInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRoleAndErpSymbolRequest extends PureJSONRequest<ErpRoleInfo> {

    /**
     * Constructor without a callback, used by ErpManager together with executeRx.
     */
    public GetRoleAndErpSymbolRequest() {
        super(UrlUtils.buildUrl("gateway/openorg/erprole/getErpRoleByPersonId"), null);
    }

    public GetRoleAndErpSymbolRequest(Response.ResponseCallback<ErpRoleInfo> callback) {
        super(UrlUtils.buildUrl("gateway/openorg/erprole/getErpRoleByPersonId"), callback);
    }

    @Override
    protected ErpRoleInfo parse(String s) throws ParseException {
        try {
            // The top-level JSON object maps by field name onto erpId, erpName, erpRoleId and
            // erpRoleName, and missing fields stay null; an empty body makes Gson return null.
            return new Gson().fromJson(s, ErpRoleInfo.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        // A new empty object is built on each call, so the request carries no parameters.
        return new JSONObject().toString();
    }
}
