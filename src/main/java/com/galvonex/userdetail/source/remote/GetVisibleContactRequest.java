/*
 * Requests the contacts visible for one person and parses the response data as a list of
 * LoginContact. The body is built from the public id field, which must be set before the request
 * is sent.
 */
package com.galvonex.userdetail.source.remote;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.account.login.LoginContact;
import com.galvonex.common.util.JsonUtils2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVisibleContactRequest extends PureJSONRequest<List<LoginContact>> {

    public String id;

    public GetVisibleContactRequest(Response.ResponseCallback<List<LoginContact>> callback) {
        super(UrlUtils.buildUrl("openaccess/openhr/getVisibleContactByPersonId"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // putOpt leaves a null id out of the body, so an unset id sends {}.
        json.putOpt("id", id);
        return json.toString();
    }

    @Override
    protected List<LoginContact> parse(String dataJson) throws ParseException {
        try {
            return JsonUtils2.parseList(dataJson, LoginContact.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Parse errors are printed and yield a null list.
        return null;
    }
}
