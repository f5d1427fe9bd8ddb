/*
 * Joins a session's group through the f2fgroup join endpoint. setParam supplies the session id,
 * code and coordinates for the JSON body. parse converts the reply's group object into a Group
 * using Gson, with the Group and RecMessageItem type adapters registered.
 */
package com.galvonex.request;

import com.google.gson.GsonBuilder;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.search.tools.GroupTypeAdapter;
import com.galvonex.search.tools.RecMessageItemAdapter;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class F2FJoinRequest extends PureJSONRequest<F2FJoinRequest.JoinResult> {
    private String sessionId;

    private double longitude;
    private double latitude;

    public F2FJoinRequest(Response.ResponseCallback<JoinResult> event) {
        super(UrlUtils.buildUrl("openapi/client/v1/groupassist/f2fgroup/join"), event);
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
     * This field is sent with the others in getPureJSON; if setParam leaves it null, org.json
     * drops the code key.
     */
    private String code;

    public void setParam(String sessionId, String code, double longitude, double latitude) {
        this.sessionId = sessionId;
        this.code = code;
        this.longitude = longitude;
        this.latitude = latitude;
    }


    @Override
    protected JoinResult parse(String result) throws ParseException {
        JoinResult joinResult = new JoinResult();
        try {
            JSONObject groupJson = new JSONObject(result);
            // A new builder is made on each parse, and the custom adapters registered on it read
            // nested Group and RecMessageItem values instead of Gson's default reflection.
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(Group.class, new GroupTypeAdapter());
            builder.registerTypeAdapter(RecMessageItem.class, new RecMessageItemAdapter());
            // A missing group object makes toString throw on null. That exception, like any JSON
            // or Gson failure, is caught, and the JoinResult comes back with group null.
            joinResult.group = builder.create().fromJson(groupJson.optJSONObject("group").toString(), Group.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return joinResult;
    }


    public class JoinResult {
        public Group group;
    }

}
