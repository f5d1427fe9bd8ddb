/*
 * Asks how many robots a group has, for the groupId fixed at construction, and returns the reply's
 * "count" field as an Integer.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CountAllGroupRobotRequest extends PureJSONRequest<Integer> {
    private String groupId;


    public CountAllGroupRobotRequest(String groupId, Response.ResponseCallback<Integer> listener) {
        super(UrlUtils.getServerUrl("/gateway/xt-robot/countAllGroupRobot"), listener);
        this.groupId = groupId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("groupId", groupId);
        return json.toString();
    }

    @Override
    protected Integer parse(String data) throws ParseException {
        // -1 stands for an unknown count. It is returned when "count" is missing or not numeric,
        // and also when the body is not valid JSON, since that JSONException is only printed. For
        // example, {"count":3} gives 3 and {} gives -1.
        int count = -1;
        try {
            final JSONObject object = new JSONObject(data);
            count = object.optInt("count", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return count;
    }
}
