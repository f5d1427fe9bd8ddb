/*
 * Looks up a request to add users to a group by its requestId, and maps the reply onto ResultData
 * with Gson.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddUserDetailRequest extends PureJSONRequest<AddUserDetailRequest.ResultData> {

    //外加群的ID
    private String requestId;

    public AddUserDetailRequest(String requestId, Response.ResponseCallback<ResultData> callback) {
        super(UrlUtils.buildDefaultUrl("xuntong/ecLite/convers/group/requestAddUser/detail"), callback);
        this.requestId = requestId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("requestId", requestId);
        return jsonObject.toString();
    }

    @Override
    protected ResultData parse(String json) throws ParseException {
        // Gson matches JSON keys to the public field names, and missing keys leave fields null or
        // 0. Empty text returns null, and malformed text throws Gson's unchecked exception rather
        // than ParseException.
        return new Gson().fromJson(json, ResultData.class);
    }

    public static class ResultData implements IProguardKeeper {
        public String inviterId;//邀请人的ID
        public List<String> inviteeList;//被邀请人的ID集合
        public String operatorId;//处理人的ID

        public int status;// 申请的审核状态
    }
}
