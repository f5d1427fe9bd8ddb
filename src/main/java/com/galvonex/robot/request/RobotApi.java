/*
 * Static wrappers for the robot endpoints. Each method fills a RobotCtoInfo with only the fields
 * that call needs, builds a request against a path resolved by UrlUtils.buildUrl and sends it,
 * reporting the outcome to the caller's callback. Calls that expect a typed body use newRequest
 * with a result class, and status-only calls use newEmptyRequest. Robot lookups go through
 * RobotListRequest, which parses a JSON array. The three update methods share sendRobotUpdate, so
 * each update carries one changed field plus the robot id.
 */
package com.galvonex.robot.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.meeting.common.request.StringResponseCallback;
import com.galvonex.networksdk.network.Response;
import com.galvonex.robot.request.bean.RobotCreateCtoModel;
import com.galvonex.robot.request.bean.RobotCtoInfo;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.robot.request.bean.RobotGroupInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RobotApi {

    /**
     * 创建开始时，创建机器人
     */
    public static void createRobot(String groupId, String name, String img, String desc, int bizType, Response.ResponseCallback<RobotCreateCtoModel> callback) {
        RobotCtoInfo info = new RobotCtoInfo();
        info.setGroupId(groupId);
        info.setRobotImg(img);
        info.setRobotName(name);
        info.setRobotDesc(desc);
        info.setBizType(bizType);
        ObjectJsonRequest
                .newRequest(UrlUtils.buildUrl("/xuntong/ecLite/convers/createGroupRobot"), callback, RobotCreateCtoModel.class, info)
                .send();
    }

    /**
     * 启用停止机器人
     */
    public static void enableRobot(String robotId, boolean enabled, StringResponseCallback callback) {
        RobotCtoInfo info = new RobotCtoInfo();
        info.setRobotId(robotId);
        // Status is encoded as 1 for enabled and 0 for disabled.
        info.setStatus(enabled ? 1 : 0);
        ObjectJsonRequest
                .newEmptyRequest(UrlUtils.buildUrl("/xuntong/ecLite/convers/enableRobot"), callback, info)
                .send();
    }

    /**
     * 根据机器人id获取机器人信息
     */
    public static void getRobotById(String robotId, Response.ResponseCallback<List<RobotCtoModel>> callback) {
        // The single id is wrapped in a one-element immutable list, so the callback still receives
        // a list and the caller must take the robot out of it.
        getRobotsByIds(Collections.singletonList(robotId), callback);
    }

    /**
     * 根据机器人id们获取机器人信息
     */
    public static void getRobotsByIds(List<String> ids, Response.ResponseCallback<List<RobotCtoModel>> callback) {
        RobotCtoInfo info = new RobotCtoInfo();
        info.setRobotIds(ids);
        // RobotListRequest is used because a generic List result needs TypeToken-based parsing
        // rather than a plain result class.
        new RobotListRequest(UrlUtils.buildUrl("/gateway/xt-robot/getRobotInfoByIds"), callback, info).send();
    }


    /**
     * Only the image field is set here; the other content fields of the info stay unset.
     */
    public static void updateRobotImg(String robotId, String img, StringResponseCallback callback) {
        RobotCtoInfo info = new RobotCtoInfo();
        info.setRobotImg(img);
        sendRobotUpdate(info, robotId, callback);
    }

    /**
     * 修改机器人名称
     */
    public static void updateRobotName(String robotId, String name, StringResponseCallback callback) {
        RobotCtoInfo info = new RobotCtoInfo();
        info.setRobotName(name);
        sendRobotUpdate(info, robotId, callback);
    }

    /**
     * 修改机器人描述
     */
    public static void updateRobotDesc(String robotId, String desc, StringResponseCallback callback) {
        RobotCtoInfo info = new RobotCtoInfo();
        info.setRobotDesc(desc);
        sendRobotUpdate(info, robotId, callback);
    }

    /**
     * The robot id is added here so the three update callers don't repeat it; all of them share
     * one endpoint.
     */
    private static void sendRobotUpdate(RobotCtoInfo info, String robotId, StringResponseCallback callback) {
        info.setRobotId(robotId);
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl("/xuntong/ecLite/convers/updateRobot"), callback, info).send();
    }

    /**
     * 删除机器人
     */
    public static void deleteGroupRobot(String robotId, String groupId, StringResponseCallback callback) {
        RobotCtoInfo info = new RobotCtoInfo();
        info.setRobotId(robotId);
        info.setGroupId(groupId);
        // Deletion sends the group id together with the robot id.
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl("/xuntong/ecLite/convers/delGroupRobot"), callback, info).send();
    }


    /**
     * 获取群机器人
     */
    public static void getGroupRobots(String groupId, String mod, Response.ResponseCallback<RobotGroupInfo> callback) {
        // Here the caller supplies the endpoint path as mod, and the group id goes as a method
        // parameter rather than in a body object.
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        // The body is null because the only input travels in the method parameters.
        ObjectJsonRequest<RobotGroupInfo> request = ObjectJsonRequest.newRequest(UrlUtils.buildUrl(mod), callback, RobotGroupInfo.class, null);
        request.setMethodParams(params);
        request.send();
    }

}
