/*
 * Asks the findAppAdmin endpoint for the admins of the current company, named by Me's open_eid,
 * and turns the reply array into PersonDetail objects. The request carries two headers on top of
 * the base ones: a fixed appkey and a signature taken from EnvConfig.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.mapper.PersonDetailHelper;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app administrators of the current company, as persons.
 */
public class FindAppAdminRequest extends PureJSONRequest<FindAppAdminRequest.AdminResult> {

    public FindAppAdminRequest(Response.ResponseCallback<AdminResult> callback) {
        super(UrlUtils.buildUrl("openaccess/newrest/findAppAdmin"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The eid is read from Me when the body is built, not when the request is constructed.
        jsonObject.put("eid", Me.get().open_eid);
        return jsonObject.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        // The two headers are added to the map the base class returns, so the base's own headers
        // are kept.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected AdminResult parse(String rawData) throws ParseException {
        AdminResult result = new AdminResult();
        try {
            // A null reply gives an empty admin list. Because every exception is caught, an entry
            // that is not a JSON object, or any failure in PersonDetailHelper, fails the whole
            // parse with a ParseException.
            JSONArray array = rawData == null ? new JSONArray() : new JSONArray(rawData);
            for (int i = 0; i < array.length(); i++) {
                result.admins.add(PersonDetailHelper.json2PersonDetail(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            throw new ParseException(e);
        }
        return result;
    }

    public static class AdminResult {
        public List<PersonDetail> admins = new ArrayList<>();
    }
}
