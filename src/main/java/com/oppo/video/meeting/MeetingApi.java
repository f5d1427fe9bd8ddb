/*
 * Sends meeting-room requests to a gateway: pre-booking a room, creating, pre-joining, joining,
 * rejecting and destroying it, querying room status, reporting heartbeat state and submitting a
 * questionnaire. Every method follows the same path: build the full URL from a fixed gateway path,
 * fill a body object, hand it with a callback to ObjectJsonRequest and call send(). No state is
 * kept between calls, and no method returns data directly. The preJoin and join pair, and the
 * preEstablish and establish pair, take a meeting or group id, but the shown code does not enforce
 * any order between them.
 */
package com.oppo.video.meeting;

import com.melvenix.android.util.UrlUtils;
import com.oppo.video.entity.CallRoomBrief;
import com.oppo.video.entity.RoomIdHolder;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.networksdk.network.Response;
import com.zennoria.meeting.app.request.JoinCtoModel;
import com.zennoria.meeting.app.request.MeetingCtoInfo;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingDestroyCtoModel;
import com.zennoria.meeting.app.request.MeetingStateBean;

import java.util.List;

/**
 * Static wrappers for the meeting gateway endpoints. Each one builds the path with
 * UrlUtils.buildDefaultUrl, wraps the body and sends it. Results come back only through the
 * given callback.
 */
public class MeetingApi {

    /**
     * 获取预约房间号
     *
     * @param meetingType 会议类型
     * @param participant 受邀人
     * @param muteRing    是否静音
     */
    public static void preEstablish(int meetingType, List<String> participant, boolean muteRing,
                                    String groupId, MeetingModelRequest request) {
        // Unlike the other methods, this takes a MeetingModelRequest, which is passed where the
        // others pass a Response.ResponseCallback.
        String url = UrlUtils.buildDefaultUrl("/gateway/oppomeeting/api/newroom/preEstablish");
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo();
        ctoInfo.setInviteeIds(participant);
        ctoInfo.setMuteRing(muteRing);
        ctoInfo.setMeetingType(meetingType);
        // The support field is sent as the literal string "2", the same value preJoin sends.
        ctoInfo.setSupport("2");
        ctoInfo.setGroupId(groupId);
        // MeetingCtoModel.class tells the request which type to parse the reply into before it
        // reaches the request object.
        ObjectJsonRequest.newRequest(url, request, MeetingCtoModel.class, ctoInfo).send();
    }

    /**
     * 创建房间
     */
    public static void establish(String groupId, boolean muteRing, Response.ResponseCallback<JoinCtoModel> callback) {
        String url = UrlUtils.buildDefaultUrl("/gateway/oppomeeting/api/newroom/establish");
        // The group id goes through the same (String, boolean) constructor that join uses for a
        // meeting id.
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(groupId, muteRing);
        ObjectJsonRequest.newRequest(url, callback, JoinCtoModel.class, ctoInfo).send();
    }

    /**
     * 进入房间获取房间号
     */
    public static void preJoin(String meetingId, Response.ResponseCallback<MeetingCtoModel> callback) {
        String url = UrlUtils.buildDefaultUrl("/gateway/oppomeeting/api/newroom/preJoin");
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        // preJoin sets the same support value as preEstablish, while join and establish leave it
        // unset.
        ctoInfo.setSupport("2");
        ObjectJsonRequest.newRequest(url, callback, MeetingCtoModel.class, ctoInfo).send();
    }

    /**
     * 加入房间
     *
     * @param meetingId 房间ID
     */
    public static void join(String meetingId, boolean muteRing, Response.ResponseCallback<JoinCtoModel> callback) {
        String url = UrlUtils.buildDefaultUrl("/gateway/oppomeeting/api/newroom/join");
        // The reply is parsed as JoinCtoModel, the same type establish uses, so one handler can
        // serve both.
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId, muteRing);
        ObjectJsonRequest.newRequest(url, callback, JoinCtoModel.class, ctoInfo).send();
    }

    /**
     * 查询当前我是否有正在进行的会议
     */
    public static void fetchCallRoomStatus(Response.ResponseCallback<CallRoomBrief> callback) {
        String url = UrlUtils.buildDefaultUrl("/gateway/oppomeeting/api/newroom/callRoomStatus");
        // The body is null because this query carries no parameters.
        ObjectJsonRequest.newRequest(url, callback, CallRoomBrief.class, null).send();
    }

    /**
     * 查询我是否有正在进行的会议 和 我正在呼入的会议状态
     */
    public static void fetchRoomStatus(String meetingId, Response.ResponseCallback<CallRoomBrief> callback) {
        String url = UrlUtils.buildDefaultUrl("/gateway/oppomeeting/api/newroom/roomStatus");
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ObjectJsonRequest.newRequest(url, callback, CallRoomBrief.class, ctoInfo).send();
    }

    /**
     * 拒绝加入会议
     */
    public static void rejectCall(String meetingId, Response.ResponseCallback<String> callback) {
        String url = UrlUtils.buildDefaultUrl("/gateway/oppomeeting/api/newroom/reject");
        // The id is wrapped in a RoomIdHolder rather than a MeetingCtoInfo.
        RoomIdHolder roomIdHolder = new RoomIdHolder();
        roomIdHolder.setId(meetingId);
        // newEmptyRequest takes no response class, and the callback is typed String.
        ObjectJsonRequest.newEmptyRequest(url, callback, roomIdHolder).send();
    }

    /**
     * Asks the gateway to destroy the room with the given id; the action string is passed through
     * unchanged.
     */
    public static void destroyRoom(String meetingId, String action, Response.ResponseCallback<MeetingDestroyCtoModel> callback) {
        String url = UrlUtils.buildDefaultUrl("/gateway/oppomeeting/api/newroom/destroy");
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        // action has no setter call here and is assigned as a field directly.
        ctoInfo.action = action;
        ObjectJsonRequest.newRequest(url, callback, MeetingDestroyCtoModel.class, ctoInfo).send();
    }

    /**
     * 会议状态心跳,会议状态发生变化时请求
     */
    public static void sendHeartbeat(String meetingId, String uid, int mikeStatus, int cameraStatus, Response.ResponseCallback<MeetingStateBean> callback) {
        String url = UrlUtils.buildDefaultUrl("/gateway/oppomeeting/api/newroom/heartbeat");
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        // The device's current wall-clock time in milliseconds is stamped on each heartbeat, so
        // every call sends a new value even when the mic and camera states are unchanged.
        ctoInfo.setUpdateTime(System.currentTimeMillis());
        ctoInfo.setMikeStatus(mikeStatus);
        ctoInfo.setCameraStatus(cameraStatus);
        ctoInfo.setUid(uid);
        ObjectJsonRequest.newRequest(url, callback, MeetingStateBean.class, ctoInfo).send();
    }

    /**
     * 提交问卷调查
     */
    public static void submitQuestionnaire(QuestionnaireInfo info, Response.ResponseCallback<String> callback) {
        String url = UrlUtils.buildDefaultUrl("/gateway/oppomeeting/api/newroom/submitQuestionnaire");
        // The caller's QuestionnaireInfo is sent as the body as given, with no fields added.
        ObjectJsonRequest.newEmptyRequest(url, callback, info).send();
    }
}
