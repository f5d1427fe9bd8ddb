/*
 * Posts a JSON body holding only the group id to the createGroupLaterDeal gateway path and returns
 * the raw response text to the callback unparsed.
 */
package com.galvonex.imsdk.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标记群组稍后处理
 */
public class CreateGroupLaterDealRequest extends PureJSONRequest<String> {
    private String groupId;

    public CreateGroupLaterDealRequest(Response.ResponseCallback<String> callback) {
        super(UrlUtils.buildUrl("/gateway/msgassist/message/mark/createGroupLaterDeal"), callback);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();

        // If setGroupId was never called the value is null and org.json omits the key, so an empty
        // object is sent.
        json.put("groupId", groupId);

        return json.toString();
    }

    @Override
    protected String parse(String result) throws ParseException {
        return result;
    }
}
