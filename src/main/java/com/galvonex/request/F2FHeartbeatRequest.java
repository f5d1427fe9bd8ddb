/*
 * Reports the session id, code and coordinates to the f2fgroup heartbeat endpoint and reads back
 * the session state. That state is the users in the session, its create time and, when present,
 * the group creator and group id. setParam fills the fields that getPureJSON reads, so it must be
 * called before the request is sent.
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

public class F2FHeartbeatRequest extends PureJSONRequest<F2FHeartbeatRequest.HeartbeatResult> {

    private String sessionId;

    private double longitude;
    private double latitude;

    public F2FHeartbeatRequest(Response.ResponseCallback<HeartbeatResult> event) {
        super(UrlUtils.buildUrl("openapi/client/v1/groupassist/f2fgroup/heartbeat"), event);
    }


    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("sessionId", sessionId);
        object.put("code", code);
        object.put("longitude", longitude);
        object.put("latitude", latitude);
        return object.toString();
    }

    /**
     * This field is used like the other body fields, and a null code is dropped from the body by
     * org.json.
     */
    private String code;

    public void setParam(String sessionId, String code, double longitude, double latitude) {
        this.sessionId = sessionId;
        this.code = code;
        this.longitude = longitude;
        this.latitude = latitude;
    }


    @Override
    protected HeartbeatResult parse(String result) throws ParseException {
        HeartbeatResult heartbeatResult = new HeartbeatResult();
        try {
            JSONObject json = new JSONObject(result);
            heartbeatResult.sessionId = json.optString("sessionId");
            // The list is created before users is read, so a reply without that array yields an
            // empty list. Each element is stored through toString, so 12 becomes "12".
            heartbeatResult.userIds = new ArrayList<String>();
            JSONArray userIdsArray = json.optJSONArray("users");
            if (userIdsArray != null) {
                for (int i = 0; i < userIdsArray.length(); i++) {
                    heartbeatResult.userIds.add(userIdsArray.get(i).toString());
                }
            }
            // optLong returns 0 when createTime is missing or is not a number.
            heartbeatResult.createTime = json.optLong("createTime");
            // isNull is true for a missing key or for JSON null. Checking it first keeps a real
            // null here rather than the fallback text optString would produce.
            if (json.isNull("groupCreator")) {
                heartbeatResult.groupCreator = null;
            } else {
                heartbeatResult.groupCreator = json.optString("groupCreator");
            }
            if (json.isNull("groupId")) {
                heartbeatResult.groupId = null;
            } else {
                heartbeatResult.groupId = json.optString("groupId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return heartbeatResult;
    }


    public class HeartbeatResult {
        public List<String> userIds;
        public String sessionId;
        public long createTime;
        public String groupCreator;
        public String groupId;
    }

}
