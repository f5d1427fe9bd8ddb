/*
 * Builds a JSON body from the five strings given to the constructor (group, robot, click id, event
 * type and event data) and posts it to the button-click path from UrlUtils.getServerUrl. The reply
 * is ignored: parse returns null whatever the data, so the callback learns only success or
 * failure.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells a group's platform robot that a button of its card was clicked: the card's click id and
 * the button's event type and data. The reply carries nothing.
 */
public class PlatformRobotButtonClickRequest extends PureJSONRequest<Void> {
    private final String groupId;
    private final String robotId;
    private final String clickId;
    private final String eventType;
    private final String eventData;

    public PlatformRobotButtonClickRequest(String groupId, String robotId, String clickId, String eventType,
                                           String eventData, Response.ResponseCallback<Void> listener) {
        super(UrlUtils.getServerUrl("/gateway/xt-robot/buttonClick"), listener);
        this.groupId = groupId;
        this.robotId = robotId;
        this.clickId = clickId;
        this.eventType = eventType;
        this.eventData = eventData;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // JSONObject.put drops keys whose value is null, so a click with no event data sends only
        // the other four keys.
        JSONObject json = new JSONObject();
        json.put("groupId", groupId);
        json.put("robotId", robotId);
        json.put("clickId", clickId);
        json.put("eventType", eventType);
        json.put("eventData", eventData);
        return json.toString();
    }

    @Override
    protected Void parse(String data) throws ParseException {
        // Nothing is read from the reply, not even a check that it is JSON.
        return null;
    }
}
