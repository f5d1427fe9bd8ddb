/*
 * Fetches the user's protocol agreement info and wraps it in a ProtocolResult. The constructor
 * passes a null callback. handleRawResultData returns true, and parse reads the "data" object from
 * the top-level reply. A null reply, or one without "data", still yields a result that holds a
 * default UserProtocolInfo.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.domain.UserProtocolInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserProtocolRequest extends PureJSONRequest<GetUserProtocolRequest.ProtocolResult> {

    public GetUserProtocolRequest() {
        super(UrlUtils.buildApiUrl("gateway/openorg/protocol/getUserProtocolInfo"), null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        return jsonRequest.toString();
    }

    @Override
    protected ProtocolResult parse(String result) throws ParseException {
        ProtocolResult protocolResult = new ProtocolResult();
        UserProtocolInfo protocolInfo = new UserProtocolInfo();

        // A null reply skips parsing, while text that is not JSON throws ParseException.
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject dataObject = jsonObject.optJSONObject("data");
                if(dataObject != null){
                    // isAgree defaults to true when missing, so an absent flag counts as agreed.
                    // The two strings default to empty and status defaults to 0.
                    protocolInfo.isAgree = dataObject.optBoolean("isAgree", true);
                    protocolInfo.protocolId = dataObject.optString("protocolId");
                    protocolInfo.protocolUrl = dataObject.optString("protocolUrl");
                    protocolInfo.status = dataObject.optInt("status");
                }
            } catch (Exception e) {
                throw new ParseException(e);
            }
        }
        protocolResult.protocolInfo = protocolInfo;
        return protocolResult;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    /**
     * A non-static inner class, so each instance is bound to an enclosing request.
     */
    public class ProtocolResult {
        public UserProtocolInfo protocolInfo;
    }
}
