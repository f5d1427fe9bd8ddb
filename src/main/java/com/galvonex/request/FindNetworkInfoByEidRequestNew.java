/*
 * Sends eid as the only body field and turns the reply data into a CompanyContact. The public eid
 * field is read only when getPureJSON runs, so it must be set before then. A null eid makes
 * JSONObject.put drop the key, so the body becomes {}.
 */
package com.galvonex.request;

import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the company (network) of eid: its name, logo and member count.
 */
public class FindNetworkInfoByEidRequestNew extends PureJSONRequest<CompanyContact> {

    /** Read when the request is sent. */
    public String eid;

    public FindNetworkInfoByEidRequestNew(Response.ResponseCallback<CompanyContact> callback) {
        super(UrlUtils.buildUrl("openaccess/newrest/findNetworkInfoByEid"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("eid", eid);
        return json.toString();
    }

    @Override
    protected CompanyContact parse(String data) throws ParseException {
        try {
            // The whole reply object goes to the CompanyContact constructor. Malformed data raises
            // JSONException, which is rewrapped as ParseException, the failure type parse
            // declares.
            return new CompanyContact(new JSONObject(data));
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
