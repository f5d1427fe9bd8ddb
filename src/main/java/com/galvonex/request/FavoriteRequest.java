/*
 * Builds a favorite-add request from one or more chat messages and reads back the id of the
 * favorite that was made. The setParam overloads all end in the four-argument one, which stores
 * the list, the group id and the source fields. setSourceGroupProperties adds the group's name and
 * type, and getPureJSON assembles all of these into one body with a "msgs" array.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adds messages to the user's favorites: the messages (id, group, sender, type, content, param and
 * send time), the group they come from and, when given, where and for what the favorite was made.
 * The reply names the favorite that was made.
 */
public class FavoriteRequest extends PureJSONRequest<FavoriteRequest.FavoriteResult> {

    public static class FavoriteResult {
        public String favoriteId;
    }

    /**
     * Starts empty, so the body carries an empty "msgs" array if setParam never ran.
     */
    private List<RecMessageItem> messages = new ArrayList<>();
    private String groupId;
    private String sourceInfo;
    private String businessType;
    private String groupName;
    /**
     * Stays 0 unless setSourceGroupProperties is called, and 0 is then sent as the group type.
     */
    private int groupType;

    public FavoriteRequest(Response.ResponseCallback<FavoriteResult> callback) {
        super(UrlUtils.buildUrl("xuntong/ecLite/favorite/add.action"), callback);
    }

    public void setParam(RecMessageItem message) {
        setParam(message, null, null);
    }

    public void setParam(RecMessageItem message, String sourceInfo, String businessType) {
        // The group id comes from the message itself. A null message gives a one-entry list
        // holding null, which getPureJSON skips, so the body has an empty "msgs" array and no
        // groupId.
        setParam(Collections.singletonList(message), message == null ? null : message.groupId, sourceInfo, businessType);
    }

    public void setParam(List<RecMessageItem> messages, String groupId, String sourceInfo, String businessType) {
        // The list is kept as passed, not copied, so changes the caller makes before sending show
        // up in the body.
        this.messages = messages == null ? new ArrayList<RecMessageItem>() : messages;
        this.groupId = groupId;
        this.sourceInfo = sourceInfo;
        this.businessType = businessType;
    }

    public void setSourceGroupProperties(String groupName, int groupType) {
        this.groupName = groupName;
        this.groupType = groupType;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONArray list = new JSONArray();
        for (RecMessageItem message : messages) {
            // Null entries are skipped rather than failing the whole request.
            if (message == null) {
                continue;
            }
            JSONObject item = new JSONObject();
            item.put("msgId", message.msgId);
            item.put("groupId", message.groupId);
            item.put("fromUserId", message.fromUserId);
            item.put("msgType", message.msgType);
            item.put("content", message.content);
            item.put("param", message.paramJson);
            item.put("sendTime", message.sendTime);
            list.put(item);
        }
        JSONObject body = new JSONObject();
        // Null values, such as an unset groupName or sourceInfo, are left out of the body, because
        // org.json's put removes a key given null.
        body.put("groupId", groupId);
        body.put("groupName", groupName);
        body.put("groupType", groupType);
        body.put("sourceInfo", sourceInfo);
        body.put("businessType", businessType);
        body.put("msgs", list);
        return body.toString();
    }

    @Override
    protected FavoriteResult parse(String json) throws ParseException {
        FavoriteResult result = new FavoriteResult();
        try {
            // A null or empty reply counts as an empty object, which gives an empty favoriteId
            // instead of a ParseException.
            JSONObject data = json == null || json.isEmpty() ? new JSONObject() : new JSONObject(json);
            result.favoriteId = data.optString("id");
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        return result;
    }
}
