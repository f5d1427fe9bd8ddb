/*
 * Sends the automaticSignIn flag as the only request parameter and turns the reply into an
 * AutoSignInSetting. getParams reads the field when it builds the parameters, so
 * setAutomaticSignIn must be called before the request goes out; if it is not, "false" is sent.
 * parse reads data.automaticSignIn and copies msg, status and hideView from it.
 */
package com.galvonex.checkin.request;

import android.text.TextUtils;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.checkin.domain.AutoSignInSetting;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 智能打卡设置
 */
public class DAttendIntelliSignSetRequest extends Request<AutoSignInSetting> {
    private boolean automaticSignIn;
    public DAttendIntelliSignSetRequest(Response.ResponseCallback<AutoSignInSetting> back) {
        super(1, UrlUtils.getFullUrl("snsapi/"+ AppConfig2.getApiPathSegment()+"/attendance/personalSet.json"), back);
    }

    @Override
    public Map<String,String> getParams() {
        Map<String,String> params = new HashMap<>();
        params.put("automaticSignIn", String.valueOf(this.automaticSignIn));
        return params;
    }

    @Override
    protected AutoSignInSetting parse(String result) throws ParseException {
        // Stays null when the body is empty, has no "data" object, or "data" has no
        // "automaticSignIn" object, so in those cases the callback receives null rather than an
        // error.
        AutoSignInSetting info = null;
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject jObject = new JSONObject(result);
                JSONObject jsonData = jObject.optJSONObject("data");
                if (null != jsonData) {
                    JSONObject asObject = jsonData.optJSONObject("automaticSignIn");
                    if (null != asObject) {
                        info = new AutoSignInSetting();
                        info.setMsg(asObject.optString("msg"));
                        // A missing status falls back to 2, and the opt getters give "" for a
                        // missing msg and false for a missing hideView.
                        info.setStatus(asObject.optInt("status", 2));
                        info.setHideView(asObject.optBoolean("hideView"));
                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON is rethrown as the network library's ParseException rather than
            // returning null.
            throw new ParseException(e);
        }
        return info;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    public boolean isAutomaticSignIn() {
        return automaticSignIn;
    }

    public void setAutomaticSignIn(boolean automaticSignIn) {
        this.automaticSignIn = automaticSignIn;
    }
}
