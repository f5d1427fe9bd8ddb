/*
 * Sends the group id and maps the reply's list array to AppMsgGroup objects with the shared Gson
 * from GsonProvider. A reply without list, or with list set to JSON null, gives an empty, mutable
 * list rather than null.
 */
package com.galvonex.request;

import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.domain.AppMsgGroup;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The apps that have sent messages to a group, to filter the group's app messages by.
 */
public class GetListAppTypeRequest extends PureJSONRequest<List<AppMsgGroup>> {

    private String groupId;

    public GetListAppTypeRequest(Response.ResponseCallback<List<AppMsgGroup>> callback) {
        super(UrlUtils.buildUrl("/xuntong/ecLite/convers/appMsg/types"), callback);
    }

    public void setParams(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("groupId", groupId);
        return json.toString();
    }

    @Override
    protected List<AppMsgGroup> parse(String rawData) throws ParseException {
        try {
            JSONArray list = new JSONObject(rawData).optJSONArray("list");
            if (list == null) {
                return new ArrayList<>();
            }
            // The array is turned back into text so Gson can bind it. The anonymous TypeToken
            // subclass keeps the List element type, which erasure would otherwise lose.
            return GsonProvider.getGson().fromJson(list.toString(), new TypeToken<List<AppMsgGroup>>() {
            }.getType());
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
