/*
 * Asks the server to switch the focus push state to the value set with setState, then parses the
 * reply into the resulting state and its time. setState must be called before the body is built,
 * or the state sent is null.
 */
package com.galvonex.ui.activity.focuspush.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.common.util.StringUtils2;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.ui.activity.focuspush.data.BaseFocusPushInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 勿扰/免打扰设置状态
 */
public class SwitchPushFocusStateRequest extends PureJSONRequest<BaseFocusPushInfo> {
    private String mState;

    public SwitchPushFocusStateRequest(Response.ResponseCallback<BaseFocusPushInfo> responseErrorListener) {
        super(UrlUtils.buildUrl("/xuntong/ecLite/convers/user/switchDutyState"), responseErrorListener);
    }

    public void setState(String state) {
        this.mState = state;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // The body carries only the requested state under the key state.
        Map<String, String> params = new HashMap<>();
        params.put("state", mState);
        return new JSONObject(params).toString();
    }

    @Override
    protected BaseFocusPushInfo parse(String json) throws ParseException {
        try {
            BaseFocusPushInfo result = null;
            // An empty reply gives null instead of an object, and any error while reading is
            // rethrown as ParseException.
            if (!StringUtils2.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                Logger2.debug("FocusPush", "SwitchPushFocusStateRequest:" + jsonObject.toString());

                result = new BaseFocusPushInfo();
                // When the reply lacks them, the state defaults to none and the time to 0.
                result.setState(jsonObject.optString("state", "none"));
                result.setTime(jsonObject.optLong("time"));
            }

            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
