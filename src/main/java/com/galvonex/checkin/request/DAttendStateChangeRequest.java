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
 * 修改一个考勤设置开关
 */
public class DAttendStateChangeRequest extends Request<JSONObject> {

    private String key;
    private String value;

    public DAttendStateChangeRequest(Response.ResponseCallback<JSONObject> back) {
        // The path follows the sibling attendance requests; the raw JSON goes to the callback.
        super(1, UrlUtils.getFullUrl("snsapi/" + AppConfig2.getApiPathSegment() + "/attendance/attendStateChange.json"), back);
    }

    /**
     * key is the server name of the switch, value is "true" or "false".
     */
    public void setParams(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }
}
