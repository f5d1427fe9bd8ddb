/*
 * Sends a code with the device's longitude and latitude to the face-to-face prepare endpoint and
 * reads back a PrepareResult. setParam supplies the three values that getPureJSON reads; without
 * it the code is left out and both coordinates go as 0.0. parse fills the result field by field
 * from the reply object.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens (or joins) a face-to-face session for a code at a location; answers with the session,
 * the users already in it, its creator and the group if one exists.
 */
public class F2FPrepareRequest extends PureJSONRequest<F2FPrepareRequest.PrepareResult> {

    private String code;
    private double longitude;
    private double latitude;

    public F2FPrepareRequest(Response.ResponseCallback<PrepareResult> event) {
        super(UrlUtils.buildUrl("openapi/client/v1/groupassist/f2fgroup/prepare"), event);
    }

    public void setParam(String code, double longitude, double latitude) {
        this.code = code;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("code", code);
        // Coordinates go as JSON numbers; org.json rejects NaN or infinite values here with a
        // JSONException.
        object.put("longitude", longitude);
        object.put("latitude", latitude);
        return object.toString();
    }

    @Override
    protected PrepareResult parse(String result) throws ParseException {
        PrepareResult prepareResult = new PrepareResult();
        try {
            JSONObject json = new JSONObject(result);
            // A missing sessionId gives an empty string.
            prepareResult.sessionId = json.optString("sessionId");
            prepareResult.userIds = new ArrayList<String>();
            JSONArray userIdsArray = json.optJSONArray("users");
            if (userIdsArray != null) {
                for (int i = 0; i < userIdsArray.length(); i++) {
                    // Each entry is turned into text, so a numeric id such as 1024 becomes "1024";
                    // with no "users" array the list is empty, never null.
                    prepareResult.userIds.add(userIdsArray.get(i).toString());
                }
            }
            // Unlike sessionId, an absent key or a JSON null gives null here, so callers can test
            // groupCreator and groupId for null.
            prepareResult.groupCreator = json.isNull("groupCreator") ? null : json.optString("groupCreator");
            prepareResult.groupId = json.isNull("groupId") ? null : json.optString("groupId");
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        return prepareResult;
    }

    public class PrepareResult {
        public List<String> userIds;
        public String sessionId;
        public String groupCreator;
        public String groupId;
    }
}
