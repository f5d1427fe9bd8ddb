/*
 * Sends the given groupAppFIDs string, unchanged, as the only field of a JSON body to
 * saveUserMsgFastApps, and hands the raw response text to the callback.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveUserMsgFastAppsRequest extends PureJSONRequest<String> {
    /**
     * Set only in the constructor and never changed, so a different value needs a new request.
     */
    String groupAppFIDs;

    public SaveUserMsgFastAppsRequest(String groupAppFIDs, Response.ResponseCallback<String> callback) {
        super(UrlUtils.buildUrl("gateway/appservice/messageFastAppRest/saveUserMsgFastApps"), callback);
        this.groupAppFIDs = groupAppFIDs;
    }

    @Override public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupAppFIDs", groupAppFIDs);
        return jsonObject.toString();
    }

    @Override protected String parse(String response) throws ParseException {
        return response;
    }
}
