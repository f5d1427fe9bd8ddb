package com.galvonex.contact.request;

import com.galvonex.config.EnvConfig;
import com.galvonex.contact.domain.PersonTeamInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The companies the current user is active in, one PersonTeamInfo each.
 */
public class GetActivePersonInfoRequest extends Request<List<PersonTeamInfo>> {

    public GetActivePersonInfoRequest(Response.ResponseCallback<List<PersonTeamInfo>> callback) {
        super(1, UrlUtils.buildUrl("/gateway/openorg/v2/user/getActivePersonInfo"), callback);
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
    protected List<PersonTeamInfo> parse(String rawData) throws ParseException {
        try {
            JSONArray array = rawData == null || rawData.isEmpty() ? new JSONArray() : new JSONArray(rawData);
            List<PersonTeamInfo> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(new PersonTeamInfo(array.getJSONObject(i)));
            }
            return list;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
