/*
 * Writes one named attribute of the focus push settings. setTypeAndValue must run before the body
 * is built, since both strings are sent under the keys name and value. The pair echoed in the
 * reply is parsed back into a BaseFocusPushInfo.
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
 * 设置勿扰/免打扰配置项
 */
public class SetPushFocusAttrRequest extends PureJSONRequest<BaseFocusPushInfo> {

    private String mType;
    private String mValue;

    public SetPushFocusAttrRequest(Response.ResponseCallback<BaseFocusPushInfo> responseErrorListener) {
        super(UrlUtils.buildUrl("/xuntong/ecLite/convers/user/setAttr"), responseErrorListener);
    }

    /**
     * The first argument is stored as the type and sent under the JSON key name.
     */
    public void setTypeAndValue(String name, String value) {
        this.mType = name;
        this.mValue = value;
    }

    @Override
    public String getPureJSON() throws JSONException {
        Map<String, String> params = new HashMap<>();
        params.put("name", mType);
        params.put("value", mValue);
        return new JSONObject(params).toString();
    }

    @Override
    protected BaseFocusPushInfo parse(String json) throws ParseException {
        try {
            BaseFocusPushInfo result = null;
            // An empty reply gives null, and any error while parsing becomes ParseException.
            if (!StringUtils2.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                Logger2.debug("FocusPush", "SetPushFocusAttrRequest:" + jsonObject.toString());

                result = new BaseFocusPushInfo();
                // No fallback is given here, so a missing name reads as an empty string rather
                // than the none used by the get request.
                result.setType(jsonObject.optString("name"));
                result.setValue(jsonObject.optString("value"));
            }

            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
