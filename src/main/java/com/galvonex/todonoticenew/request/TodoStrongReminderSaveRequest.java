/*
 * Saves the on/off state of the strong reminder by posting the switch value passed to the
 * constructor. The raw reply text is returned to the callback without parsing.
 */
package com.galvonex.todonoticenew.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoStrongReminderSaveRequest extends PureJSONRequest<String> {
    /**
     * The constructor always replaces the "off" default with its argument; a null argument makes
     * putOpt skip the key, so the body is {}.
     */
    private String strongRemindSwitch = "off";// 强提醒设置开关

    public TodoStrongReminderSaveRequest(String strongRemindSwitch, Response.ResponseCallback<String> callback) {
        super(UrlUtils.buildUrl("openapi/client/v1/newtodo/userFeatureSetting/saveOrUpdate"), callback);
        this.strongRemindSwitch = strongRemindSwitch;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject param = new JSONObject();
        param.putOpt("strongRemindSwitch", strongRemindSwitch);
        return param.toString();
    }

    @Override
    protected String parse(String responseData) throws ParseException {
        return responseData;
    }

}
