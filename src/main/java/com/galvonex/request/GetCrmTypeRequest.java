/*
 * Asks the server for the CRM types of one enterprise and returns them as a plain list of strings
 * decoded by Gson. Call setEid before the request is sent, because the body is built from that
 * field.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCrmTypeRequest extends PureJSONRequest<List<String>> {

    private String eid;

    public void setEid(String eid) {
        this.eid = eid;
    }

    public GetCrmTypeRequest(Response.ResponseCallback<List<String>> callback) {
        super(UrlUtils.buildUrl("openaccess/extcontact/getCrmType"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // If setEid was never called, eid is null, and org.json's put with a null value removes
        // the key, so the body is then an empty object.
        jsonObject.put("eid", eid);
        return jsonObject.toString();
    }

    @Override
    protected List<String> parse(String response) throws ParseException {
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken keeps the generic List<String> type so that Gson builds a
            // list of strings; any Gson error is wrapped as ParseException.
            return gson.fromJson(response, new TypeToken<List<String>>() {
            }.getType());
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
