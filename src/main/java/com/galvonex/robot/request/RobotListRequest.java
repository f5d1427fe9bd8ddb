/*
 * Parses a robot lookup response into a list of RobotCtoModel, using the shared Gson instance and
 * a TypeToken, because a generic List type cannot be given as a plain class. Malformed JSON is
 * turned into the network layer's ParseException.
 */
package com.galvonex.robot.request;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.robot.request.bean.RobotCtoInfo;
import com.galvonex.robot.request.bean.RobotCtoModel;

import java.util.List;

class RobotListRequest extends ObjectJsonRequest<List<RobotCtoModel>> {
    public RobotListRequest(String url, Response.ResponseCallback<List<RobotCtoModel>> callback, RobotCtoInfo info) {
        // The RobotCtoInfo is passed as the request body.
        super(url, callback, info, null);
    }

    @Override
    protected List<RobotCtoModel> parse(String data) throws ParseException {
        try {
            return GsonProvider.getGson().fromJson(data, new TypeToken<List<RobotCtoModel>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // The stack trace is printed, and the underlying cause of the syntax error is wrapped
            // in a ParseException, so callers see the network layer's exception type rather than
            // Gson's.
            throw new ParseException(e.getCause());
        }
    }
}
