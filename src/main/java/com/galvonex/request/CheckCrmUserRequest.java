/*
 * Posts the eid and oid given at construction to the crmUser endpoint and turns the reply into a
 * Boolean. Both values are fixed once the object exists, since there are no setters.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckCrmUserRequest extends PureJSONRequest<Boolean> {
    private String mEid;
    private String mOid;

    public CheckCrmUserRequest(String eid, String oid, Response.ResponseCallback<Boolean> listener) {
        super(UrlUtils.getServerUrl("/openapi/third/v1/crmcommon/index/crmUser"), listener);
        this.mEid = eid;
        this.mOid = oid;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("eid", mEid);
        json.put("oid", mOid);

        return json.toString();
    }

    @Override
    protected Boolean parse(String data) throws ParseException {
        try {

            // Gson reads the whole reply body as a JSON boolean, for example "true" gives true. A
            // body of another shape, such as an object, throws and is rethrown as ParseException.
            return new Gson().fromJson(data, boolean.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
