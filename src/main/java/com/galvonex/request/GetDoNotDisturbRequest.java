/*
 * Reads the user's do-not-disturb settings. The request body is an empty JSON object, and parse
 * maps the response fields onto a DoNotDisturbInfo, filling in defaults for missing values.
 */
package com.galvonex.request;

import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.domain.DoNotDisturbInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDoNotDisturbRequest extends PureJSONRequest<DoNotDisturbInfo> {

    public GetDoNotDisturbRequest(Response.ResponseCallback<DoNotDisturbInfo> callback) {
        super(UrlUtils.buildUrl("/xuntong/ecLite/convers/v2/getDoNotDisturb"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().toString();
    }

    @Override
    protected DoNotDisturbInfo parse(String response) throws ParseException {
        try {
            // An empty body gives null rather than a default settings object.
            if (StringUtils2.isEmpty(response)) {
                return null;
            }
            JSONObject data = new JSONObject(response);
            DoNotDisturbInfo dndInfo = new DoNotDisturbInfo();
            // Missing keys fall back as follows: enable to 0, from and to to "", and timezone to
            // "GMT+08:00".
            dndInfo.setEnable(data.optInt("enable", 0));
            dndInfo.setFrom(data.optString("from"));
            dndInfo.setTo(data.optString("to"));
            dndInfo.setTimezone(data.optString("timezone", "GMT+08:00"));
            return dndInfo;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
