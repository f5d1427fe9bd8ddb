/*
 * Requests the myNetworks gateway path and hands the JSON array body to
 * CompanyContact.getCompanyContacts to build the company list. It sends no parameters and adds the
 * appkey and signature headers.
 */
package com.galvonex.contact.request;

import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The companies the current user belongs to.
 */
public class GetMyNetworksRequestNew extends Request<List<CompanyContact>> {

    public GetMyNetworksRequestNew(Response.ResponseCallback<List<CompanyContact>> callback) {
        super(1, UrlUtils.buildUrl("/gateway/openorg/v2/user/myNetworks"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        return new HashMap<>();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected List<CompanyContact> parse(String rawData) throws ParseException {
        // A null body gives an empty list, not null, so callers can iterate the result directly.
        if (rawData == null) {
            return new ArrayList<>();
        }
        try {
            // How each array element is handled is left entirely to getCompanyContacts; only the
            // array itself is parsed here.
            return CompanyContact.getCompanyContacts(new JSONArray(rawData));
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
