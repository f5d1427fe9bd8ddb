package com.galvonex.todonoticenew.request;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.todonoticenew.data.QuickApprovalResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickApprovalRequest extends PureJSONRequest<QuickApprovalResult> {
    private List<String> sourceIds;

    public QuickApprovalRequest(List<String> sourceIds, Response.ResponseCallback<QuickApprovalResult> callback) {
        super(UrlUtils.buildUrl("openapi/client/v1/newtodo/mobile/batchApproveTodos"), callback);
        this.sourceIds = sourceIds;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject param = new JSONObject();
        // putOpt skips a null value, but new JSONArray(null) throws before that, so sourceIds must
        // not be null.
        param.putOpt("todosourceids", new JSONArray(sourceIds));
        return param.toString();
    }

    @Override
    protected QuickApprovalResult parse(String responseData) throws ParseException {
        try {
            // Any Gson failure is rethrown as ParseException so the network layer reports it as a
            // parse error.
            return new Gson().fromJson(responseData, QuickApprovalResult.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
