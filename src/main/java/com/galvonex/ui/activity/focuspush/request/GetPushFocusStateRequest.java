/*
 * Fetches the current focus push state. The body is an empty JSON object, and the reply is parsed
 * into a BaseFocusPushInfo carrying the state and the time.
 */
package com.galvonex.ui.activity.focuspush.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.common.util.StringUtils2;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.ui.activity.focuspush.data.BaseFocusPushInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取勿扰/免打扰/取消开关状态
 */
public class GetPushFocusStateRequest extends PureJSONRequest<BaseFocusPushInfo> {
    public GetPushFocusStateRequest(Response.ResponseCallback<BaseFocusPushInfo> responseErrorListener) {
        super(UrlUtils.buildUrl("/xuntong/ecLite/convers/user/getDutyState"), responseErrorListener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().toString();
    }

    @Override
    protected BaseFocusPushInfo parse(String json) throws ParseException {
        try {
            BaseFocusPushInfo result = null;
            // An empty reply returns null, and any parsing error is wrapped in ParseException.
            if (!StringUtils2.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                Logger2.debug("FocusPush", "GetPushFocusStateRequest:" + jsonObject.toString());

                result = new BaseFocusPushInfo();
                // A missing state defaults to none and a missing time to 0, so any non-empty reply
                // that parses fills both fields.
                result.setState(jsonObject.optString("state", "none"));
                result.setTime(jsonObject.optLong("time"));
            }

            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
