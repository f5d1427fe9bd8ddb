/*
 * Requests one named attribute of the user's focus push settings from the server. setType must be
 * called before the body is built, because getPureJSON sends the stored type under the key name.
 * parse turns the reply into a BaseFocusPushInfo that holds the type and the value.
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

public class GetPushFocusAttrRequest extends PureJSONRequest<BaseFocusPushInfo> {
    private String mType;

    public GetPushFocusAttrRequest(Response.ResponseCallback<BaseFocusPushInfo> responseErrorListener) {
        super(UrlUtils.buildUrl("/xuntong/ecLite/convers/user/getAttr"), responseErrorListener);
    }

    public void setType(String type) {
        this.mType = type;
    }

    @Override
    public String getPureJSON() throws JSONException {
        Map<String, String> params = new HashMap<>();
        params.put("name", mType);
        return new JSONObject(params).toString();
    }

    @Override
    protected BaseFocusPushInfo parse(String json) throws ParseException {
        try {
            BaseFocusPushInfo result = null;
            // An empty reply yields null rather than an object, and any error while reading,
            // including malformed JSON, is rethrown as ParseException.
            if (!StringUtils2.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                Logger2.debug("FocusPush", "GetPushFocusAttrRequest:" + jsonObject.toString());

                result = new BaseFocusPushInfo();
                // A reply without name gets the type none, and a missing value becomes an empty
                // string.
                result.setType(jsonObject.optString("name", "none"));
                result.setValue(jsonObject.optString("value"));
            }

            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
