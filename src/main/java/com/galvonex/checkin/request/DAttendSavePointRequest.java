/*
 * Saves attendance points. Through setParams the caller passes positions, attendance times and a
 * source settings string, each already encoded as a string, plus a section count. getParams
 * forwards them as they are, and parse returns the reply as a JSONObject. Nothing here encodes or
 * checks the three strings, so their format is entirely set by the caller.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存打卡点
 */
public class DAttendSavePointRequest extends Request<JSONObject> {

    private String positions;
    private String attendanceTimes;
    private String sourceAttSetsStr;
    private int clockInSectionTimes;

    public DAttendSavePointRequest(Response.ResponseCallback<JSONObject> back) {
        super(1, UrlUtils.getFullUrl("snsapi/"+ AppConfig2.getApiPathSegment()+"/attendance/saveAttSet.json"), back);
    }

    public void setParams(String positions, String attendanceTimes, String sourceAttSetsStr, int clockInSectionTimes) {
        this.positions = positions;
        this.attendanceTimes = attendanceTimes;
        this.sourceAttSetsStr = sourceAttSetsStr;
        this.clockInSectionTimes = clockInSectionTimes;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("positions", positions);
        params.put("attendanceTimes", attendanceTimes);
        params.put("sourceAttSetsStr", sourceAttSetsStr);
        // The count is the only value converted here, so 2 becomes "2". The string fields stay
        // null if setParams was never called.
        params.put("clockInSectionTimes", String.valueOf(clockInSectionTimes));
        return params;
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            // A reply that is not a JSON object becomes ParseException.
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }
}
