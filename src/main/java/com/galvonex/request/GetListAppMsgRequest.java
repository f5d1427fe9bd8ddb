/*
 * Requests one page of a group's app messages and returns them with a flag saying whether more
 * pages follow. setParams stores all five filters. getPureJSON sends them under the server's
 * names: type as appId, message as keyword and page as pageIndex. A caller can page by raising
 * page while the previous Result had hasMore true.
 */
package com.galvonex.request;

import com.melvenix.android.domain.PubAccountMessage;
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
 * One page of the app messages of a group, optionally limited to one app and to a search text.
 */
public class GetListAppMsgRequest extends PureJSONRequest<GetListAppMsgRequest.Result> {

    private String groupId;
    /**
     * Sent as appId. A null value drops the key from the body, so no app filter is sent.
     */
    private String type;
    private String message;
    /**
     * count and page are ints, so they are always sent. Both are 0 until setParams is called.
     */
    private int count;
    private int page;

    public GetListAppMsgRequest(Response.ResponseCallback<Result> callback) {
        super(UrlUtils.buildUrl("/xuntong/ecLite/convers/appMsg/list"), callback);
    }

    public void setParams(String groupId, String type, String message, int count, int page) {
        this.groupId = groupId;
        this.type = type;
        this.message = message;
        this.count = count;
        this.page = page;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("groupId", groupId);
        json.put("appId", type);
        json.put("keyword", message);
        json.put("count", count);
        json.put("pageIndex", page);
        return json.toString();
    }

    @Override
    protected Result parse(String rawData) throws ParseException {
        try {
            JSONObject data = new JSONObject(rawData);
            Result result = new Result();
            JSONArray list = data.optJSONArray("list");
            // The null check in the loop condition lets a reply without list give an empty
            // messages list.
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item != null) {
                    result.messages.add(new PubAccountMessage(item));
                }
            }
            // A missing hasMore reads as false, which ends paging.
            result.hasMore = data.optBoolean("hasMore");
            return result;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    /**
     * Both fields are public and mutable. messages starts as an empty list, so it is never null.
     */
    public static class Result {
        public List<PubAccountMessage> messages = new ArrayList<>();
        public boolean hasMore;
    }
}
