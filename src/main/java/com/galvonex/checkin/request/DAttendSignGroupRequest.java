/*
 * Uses one endpoint for the group operations named by the TYPE_ constants, selected by the
 * operateType value. One setParams overload stores a group and resets paging to start 0 and limit
 * 10; the other sets the type and paging and leaves the stored group alone. getParams always sends
 * the type and paging, and adds the group as Gson JSON when one is set. parse maps the whole reply
 * to SignGroupInfo with Gson.
 */
package com.galvonex.checkin.request;

import com.google.gson.Gson;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.checkin.domain.SignGroupInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 考勤组列表
 */
public class DAttendSignGroupRequest extends Request<SignGroupInfo> {
    public static final int TYPE_ADD = 0;
    public static final int TYPE_EDIT = 1;
    public static final int TYPE_DEL = 2;
    public static final int TYPE_QRY = 3;

    private int mOpeType;
    private int mStart;
    private int mLimit;
    private SignGroupInfo mSignGroupInfo;

    public DAttendSignGroupRequest(Response.ResponseCallback<SignGroupInfo> back) {
        super(1, back);
    }

    @Override
    protected String initUrl() {
        return UrlUtils.getFullUrl("snsapi/"+ AppConfig2.getApiPathSegment()+"/attendance/attSetGroup.json");
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // Adds a form-encoded content type to the map returned by super.getHeaders and returns
        // that same map.
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        return headers;
    }

    public void setParams(int opeType, SignGroupInfo signGroupInfo) {
        this.mOpeType = opeType;
        this.mSignGroupInfo = signGroupInfo;
        this.mStart = 0;
        this.mLimit = 10;
    }

    public void setParams(int opeType, int start, int limit) {
        this.mOpeType = opeType;
        this.mStart = start;
        this.mLimit = limit;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("operateType", String.valueOf(mOpeType));
        params.put("limit", String.valueOf(mLimit));
        params.put("start", String.valueOf(mStart));
        // Sent only when a group is set. The paging overload of setParams does not clear this
        // field, so a group stored earlier is still sent on later calls.
        if (mSignGroupInfo != null) {
            Gson gson = new Gson();
            String strJsonParam = gson.toJson(mSignGroupInfo);
            params.put("jsonParam", strJsonParam);
        }
        return params;
    }

    @Override
    protected SignGroupInfo parse(String result) throws ParseException {
        SignGroupInfo groupInfo = null;
        try {
            Gson gson = new Gson();
            // Gson returns null for an empty body, so the callback can receive null here.
            groupInfo = gson.fromJson(result, SignGroupInfo.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
        return groupInfo;
    }
}
