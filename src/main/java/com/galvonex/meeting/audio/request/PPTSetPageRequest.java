/*
 * Reports the current page of a shared PPT for a channel. setParams stores the channel and page
 * index, getPureJSON adds a millisecond timestamp, and parse ignores the reply and returns null.
 */
package com.galvonex.meeting.audio.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PPTSetPageRequest extends PureJSONRequest<Void> {

    private String channelId;
    private int currentPageIndex;

    public PPTSetPageRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildUrl("openapi/client/v1/meeting/api/shareFile/setCurrentPageIndex.json"), callback);
    }

    public void setParams(String channelId, int currentPageIndex) {
        this.channelId = channelId;
        this.currentPageIndex = currentPageIndex;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("channelId", channelId);
        jsonObject.put("currentPageIndex", currentPageIndex);
        // The time is read each time getPureJSON runs, in milliseconds since the epoch. The body
        // therefore reflects when it was serialised, not when setParams was called.
        jsonObject.put("updateTime", System.currentTimeMillis());
        return jsonObject.toString();
    }

    @Override
    protected Void parse(String raw) throws ParseException {
        return null;
    }
}
