/*
 * Posts a JSON string built by the caller, unchanged, to the add4client endpoint. It reads workId
 * and url from the reply into a ScheduleResult.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加日程
 */

public class AddScheduleRequest extends PureJSONRequest<AddScheduleRequest.ScheduleResult> {
    /**
     * Sent verbatim as the body, so the caller must pass complete JSON in the shape the server
     * expects.
     */
    private String arg;

    public AddScheduleRequest(String arg, Response.ResponseCallback<ScheduleResult> callback) {
        super(UrlUtils.buildDefaultUrl("/api/cloudwork/work/add4client"), callback);
        this.arg = arg;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return arg;
    }

    @Override
    protected ScheduleResult parse(String json) throws ParseException {
        ScheduleResult scheduleResult = new ScheduleResult();
        try {
            JSONObject value = new JSONObject(json);
            // optString yields empty strings for missing keys, so a reply without them gives empty
            // fields rather than an error.
            scheduleResult.workId = value.optString("workId");
            scheduleResult.url = value.optString("url");

        } catch (JSONException e) {
            e.printStackTrace();
            // Empty text is the envelope's null "data" and stays an empty result.
            if (!json.isEmpty()) {
                throw new ParseException(e);
            }
        }

        return scheduleResult;
    }

    /**
     * After empty text both fields stay null. Otherwise parse fills them.
     */
    public static class ScheduleResult {
        public String workId;
        public String url;
    }
}
