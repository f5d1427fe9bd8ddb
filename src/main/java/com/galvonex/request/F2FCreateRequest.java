/*
 * Creates a group for a session on the f2fgroup endpoint. setParam stores the session id, code and
 * coordinates, and getPureJSON sends them as one JSON object. parse reads the reply's group object
 * into a Group through Gson, with custom adapters registered for Group and RecMessageItem.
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

public class F2FCreateRequest extends PureJSONRequest<F2FCreateRequest.CreateResult> {
    private String sessionId;
    private String code;
    private double longitude;
    private double latitude;

    public F2FCreateRequest(Response.ResponseCallback<CreateResult> event) {
        super(UrlUtils.buildUrl("openapi/client/v1/groupassist/f2fgroup/create"), event);
    }


    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("sessionId", sessionId);
        object.put("code", code);
        // Longitude and latitude stay at 0.0 if setParam is never called, and both are sent as
        // JSON numbers.
        object.put("longitude", longitude);
        object.put("latitude", latitude);
        return object.toString();
    }


    public void setParam(String sessionId, String code, double longitude, double latitude) {
        this.sessionId = sessionId;
        this.code = code;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    protected CreateResult parse(String result) throws ParseException {
        CreateResult createResult = new CreateResult();
        try {
            JSONObject groupJson = new JSONObject(result);
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(Group.class, new GroupTypeAdapter());
            builder.registerTypeAdapter(RecMessageItem.class, new RecMessageItemAdapter());
            // If the reply has no group object, optJSONObject returns null and toString throws.
            // That exception, like any JSON or Gson error, is caught and leaves group null.
            createResult.group = builder.create().fromJson(groupJson.optJSONObject("group").toString(), Group.class);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The result is returned even after a failure, so a null group is the only sign of a bad
        // reply.
        return createResult;
    }


    public class CreateResult {
        public Group group;
    }

}
