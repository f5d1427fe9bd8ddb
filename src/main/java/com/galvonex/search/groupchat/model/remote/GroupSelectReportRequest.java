/*
 * Reports which group a user picked from search results by posting userId, criteria, groupId and
 * the result index as a JSON body, then hands the raw response text to the callback.
 */
package com.galvonex.search.groupchat.model.remote;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupSelectReportRequest extends PureJSONRequest<String> {
    public String userId;
    public String criteria;
    public String groupId;
    public int index;

    public GroupSelectReportRequest(Response.ResponseCallback<String> listener) {
        super(UrlUtils.buildUrl("api/sapphire/c/search/event/log/selectedGroup"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject param = new JSONObject();
        // putOpt leaves out a key whose value is null, so unset string fields are omitted, while
        // the int index is always sent (0 when never set).
        param.putOpt("userId", userId);
        param.putOpt("criteria", criteria);
        param.putOpt("groupId", groupId);
        param.putOpt("index", index);
        Logger2.debug("asos", "GroupSelectReportRequest getPureJSON: " + param.toString());

        return param.toString();
    }

    @Override
    protected String parse(String data) throws ParseException {
        Logger2.debug("asos", "GroupSelectReportRequest result: " + data);
        // The response body is passed to the callback unchanged.
        return data;
    }
}
