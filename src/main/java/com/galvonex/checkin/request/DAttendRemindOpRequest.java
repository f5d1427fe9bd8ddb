/*
 * Sets or changes an attendance reminder. setParams stores the id, operation type, time, on/off
 * flag, week-day value and smart-work-day flag, getParams sends them as strings, and the reply
 * comes back as a JSONObject. Call setParams before sending, because getParams reads these fields
 * directly.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.common.util.StringUtils2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提醒开关操作
 */
public class DAttendRemindOpRequest extends Request<JSONObject> {

    private int operateType;
    private String remindTime;
    private String id;
    private boolean isRemind;
    private int remindWeekDate;
    private boolean smartWorkDay;

    public DAttendRemindOpRequest(Response.ResponseCallback<JSONObject> back) {
        super(1, UrlUtils.getFullUrl("/attendance-signapi/config/remind/set_remind"), back);
    }

    public void setParams(String id, int operateType, String remindTime, boolean isRemind, int weekDate, boolean smartWorkDay) {
        this.id = id;
        this.operateType = operateType;
        this.remindTime = remindTime;
        this.isRemind = isRemind;
        this.remindWeekDate = weekDate;
        this.smartWorkDay = smartWorkDay;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // A null, empty or whitespace-only id leaves the "id" key out entirely rather than sending
        // an empty value.
        if (!StringUtils2.isBlank(id)) {
            params.put("id", id);
        }
        params.put("operateType", String.valueOf(operateType));
        // remindTime is put into the map unchanged, so a null value becomes a null entry.
        params.put("remindTime", remindTime);
        params.put("isRemind", String.valueOf(isRemind));
        // The week-day value is sent as its decimal string, so 5 becomes "5".
        params.put("remindWeekDate", String.valueOf(remindWeekDate));
        params.put("smartWorkDay", String.valueOf(smartWorkDay));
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
