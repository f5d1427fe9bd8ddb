/*
 * Posts an empty JSON object to getexttags with the fixed appkey and signature headers, and builds
 * one ExtFriendTagInfo for each object in the returned JSON array. Elements that are not objects
 * are skipped, an empty array gives an empty list, and any failure becomes ParseException.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.domain.ExtFriendTagInfo;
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
 * 获取外部联系人标签
 */

public class GetexttagsRequest extends PureJSONRequest<List<ExtFriendTagInfo>> {

    public GetexttagsRequest(Response.ResponseCallback<List<ExtFriendTagInfo>> callback) {
        super(UrlUtils.buildApiUrl("openaccess/extcontact/getexttags"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        return jsonRequest.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected List<ExtFriendTagInfo> parse(String result) throws ParseException {
        try {
            JSONArray jsonArray = new JSONArray(result);
            List<ExtFriendTagInfo> friendTagInfos = new ArrayList<>();
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // The new JSONObject is replaced at once by the array element. optJSONObject
                    // returns null for items that are not objects, and the check below drops
                    // those.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject != null) {
                        friendTagInfos.add(new ExtFriendTagInfo(jsonObject));
                    }
                }
            }
            // The list is returned even when empty, so callers get an empty list, not null, for
            // "[]".
            return friendTagInfos;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
