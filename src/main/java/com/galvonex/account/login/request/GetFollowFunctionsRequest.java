/*
 * Fetches a list of function labels from the server and turns it into unselected SelectableItem
 * entries for the caller's callback. The PureJSONRequest base class calls three methods while
 * performing the request: getPureJSON supplies a fixed request body, getHeaders adds the app key
 * and signature headers, and parse converts the raw response text.
 */
package com.galvonex.account.login.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.contact.domain.SelectableItem;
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
 * 获取功能列表
 */
public class GetFollowFunctionsRequest extends PureJSONRequest<List<SelectableItem>> {
    public GetFollowFunctionsRequest(Response.ResponseCallback<List<SelectableItem>> callback) {
        super(UrlUtils.buildDefaultUrl("openaccess/newrest/getFollowFunctions"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        // The body never varies: it is always {"type":"all"}.
        obj.put("type", "all");
        return obj.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // The login requests in this package add the same header pair, so a change here usually
        // needs mirroring there.
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected List<SelectableItem> parse(String json) throws ParseException {
        try {
            List<SelectableItem> selectItems = null;
            // The response must be a bare JSON array. An object or malformed text throws, and the
            // catch below rethrows it as ParseException.
            JSONArray array = new JSONArray(json);
            // An empty array yields null rather than an empty list, so callbacks must handle null.
            if(array.length()>0){
                selectItems = new ArrayList<>();
                for(int i=0;i<array.length();i++){
                    SelectableItem item = new SelectableItem();
                    // optString turns each element into text, so an element such as 3 becomes the
                    // label "3".
                    item.setLabel(array.optString(i));
                    // Every item starts unselected, and the caller changes selection later.
                    item.setSelected(false);
                    selectItems.add(item);
                }
            }
            return selectItems;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
