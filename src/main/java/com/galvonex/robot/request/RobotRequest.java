package com.galvonex.robot.request;

import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.networksdk.network.Response;
import com.galvonex.robot.request.bean.RobotConfigModel;

import java.util.Collections;

/**
 * Requests a template robot makes to its own config service, whose address the template names.
 */
public final class RobotRequest {

    private RobotRequest() {
    }

    /** Posts {"groupId": groupId} to the template's config URL; the answer is the config. */
    public static void fetchConfigData(String groupId, String configUrl, Response.ResponseCallback<RobotConfigModel> callback) {
        ObjectJsonRequest.newRequest(configUrl, callback, RobotConfigModel.class,
                Collections.singletonMap("groupId", groupId)).send();
    }
}
