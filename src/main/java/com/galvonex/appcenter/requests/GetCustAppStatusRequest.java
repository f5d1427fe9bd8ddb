/*
 * POSTs an app id and the company's open eid and reads a JSON object holding an "open" flag and a
 * "messages" array. The result is an AppStatus. A missing flag reads as false, and a missing array
 * leaves messages null. Malformed JSON reaches the callback as a ParseException.
 */
package com.galvonex.appcenter.requests;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Whether a customer app is open for the company, with the server's messages about it.
 */
public class GetCustAppStatusRequest extends Request<GetCustAppStatusRequest.AppStatus> {

    private final String appId;

    public GetCustAppStatusRequest(String appId, Response.ResponseCallback<AppStatus> callback) {
        // 1: POST
        super(1, UrlUtils.buildUrl("openaccess/lightapp/getCustAppStatus"), callback);
        this.appId = appId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("eid", Me.get().open_eid);
        return params;
    }

    @Override
    protected AppStatus parse(String response) throws ParseException {
        try {
            JSONObject json = new JSONObject(response);
            JSONArray array = json.optJSONArray("messages");
            // Stays null when "messages" is absent. An empty array gives a zero-length array
            // instead, so callers must check for both cases.
            String[] messages = null;
            if (array != null) {
                messages = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    // optString turns entries that aren't strings into text. For example, the
                    // number 3 becomes "3".
                    messages[i] = array.optString(i);
                }
            }
            // optBoolean gives false when "open" is missing, so an absent flag counts as not open.
            return new AppStatus(json.optBoolean("open"), messages);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    /**
     * Holds the messages array as passed in. getMessages returns that same array, so changes a
     * caller makes to it are seen by every other holder.
     */
    public static class AppStatus {
        private final boolean open;
        private final String[] messages;

        public AppStatus(boolean open, String[] messages) {
            this.open = open;
            this.messages = messages;
        }

        public boolean isOpen() {
            return open;
        }

        public String[] getMessages() {
            return messages;
        }
    }
}
