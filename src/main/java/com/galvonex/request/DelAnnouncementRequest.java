/*
 * Deletes an announcement by sending its notice ID to the notice-delete endpoint. Call setParam
 * first; otherwise the body has no noticeId. parse ignores the reply body and returns a new empty
 * result, so the callback learns only that the call completed.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class DelAnnouncementRequest extends PureJSONRequest<DelAnnouncementRequest.DelAnnouncementResult> {
    private String noticeId;

    public DelAnnouncementRequest(Response.ResponseCallback<DelAnnouncementResult> callback) {
        super(UrlUtils.getApiUrl("openapi/client/v1/groupassist/notice/delete"), callback);
    }

    public void setParam(String noticeId) {
        this.noticeId = noticeId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("noticeId", noticeId);
        return json.toString();
    }

    @Override
    protected DelAnnouncementResult parse(String json) throws ParseException {
        // The reply content is never read.
        DelAnnouncementResult result = new DelAnnouncementResult();
        return result;
    }

    /**
     * Carries no data. It exists only as the typed result for the callback.
     */
    public class DelAnnouncementResult {

    }

}
