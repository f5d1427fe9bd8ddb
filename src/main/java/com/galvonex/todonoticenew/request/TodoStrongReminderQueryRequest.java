/*
 * Queries the user's setting for one named feature by posting the name passed to the constructor.
 * The reply is mapped onto StrongReminderSettingResult with Gson, and any mapping error is
 * rethrown as ParseException.
 */
package com.galvonex.todonoticenew.request;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.todonoticenew.data.StrongReminderSettingResult;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoStrongReminderQueryRequest extends PureJSONRequest<StrongReminderSettingResult> {
    String featureName;

    public TodoStrongReminderQueryRequest(String featureName, Response.ResponseCallback<StrongReminderSettingResult> callback) {
        super(UrlUtils.buildUrl("openapi/client/v1/newtodo/userFeatureSetting/query"), callback);
        this.featureName = featureName;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject param = new JSONObject();
        // putOpt leaves the key out when featureName is null, so the body becomes {}.
        param.putOpt("featureName", featureName);
        return param.toString();
    }

    @Override
    protected StrongReminderSettingResult parse(String responseData) throws ParseException {
        try {
            // Gson returns null for an empty reply, so the callback can receive null without any
            // exception.
            return new Gson().fromJson(responseData, StrongReminderSettingResult.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
