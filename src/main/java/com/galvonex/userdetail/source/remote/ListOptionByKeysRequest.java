/*
 * Fetches the selectable options for one profile field key from the server. The body carries the
 * key, and the response data is expected to be a JSON array whose first object holds an "options"
 * array. The request is built with no callback, for use with an Rx execute call.
 */
package com.galvonex.userdetail.source.remote;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.common.util.JsonUtils2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.userdetail.data.UserOption;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListOptionByKeysRequest extends PureJSONRequest<List<UserOption>> {

    public String key;

    public ListOptionByKeysRequest() {
        super(UrlUtils.buildUrl("openaccess/openhr/listOptionByKeys"), null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // putOpt leaves a null key out of the body.
        json.putOpt("key", key);
        return json.toString();
    }

    @Override
    protected List<UserOption> parse(String dataJson) throws ParseException {
        try {
            JSONArray jsonArray = new JSONArray(dataJson);
            // Only the first object is read, so [{"options":[{...},{...}]}] yields two UserOption
            // entries.
            JSONArray arr = jsonArray.getJSONObject(0).optJSONArray("options");
            return JsonUtils2.parseList(arr.toString(), UserOption.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any parse failure, including an empty array or a missing options array, yields null.
        return null;
    }
}
