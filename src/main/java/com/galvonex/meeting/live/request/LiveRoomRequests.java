/*
 * Wraps the live-stream room endpoints of the client open API, one static method per call, each
 * building the URL with UrlUtils.buildUrl from a relative path and a LiveNormalBean body through
 * chained setters. Most room-scoped calls go through sendRoomRequest, whose body carries only the
 * room id, while calls needing extra fields build their own bean. Results reach the caller through
 * a callback, except getRelatedRooms, which returns the response from post() directly. No state is
 * kept between calls.
 */
package com.galvonex.meeting.live.request;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.meeting.av.model.CommonRoomInfoCtoModel;
import com.galvonex.meeting.av.request.AVMeetingListRequest;
import com.galvonex.meeting.common.request.ObjectJsonListRequest;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.meeting.common.request.StringResponseCallback;
import com.galvonex.meeting.live.request.bean.LiveNormalBean;
import com.galvonex.meeting.live.request.model.LiveCtoModel;
import com.galvonex.meeting.live.request.model.LiveHeartBeatCtoModel;
import com.galvonex.meeting.live.request.model.LiveShareCtoModel;
import com.galvonex.meeting.live.request.model.LiveStateCtoModel;
import com.galvonex.meeting.live.request.model.LiveUserCtoModel;
import com.galvonex.networksdk.network.Response;

import java.util.Collections;
import java.util.List;

public class LiveRoomRequests {

    /**
     * The body comes from setCreateData with the user ids, mode, permitted flag and name. The
     * response is parsed as LiveCtoModel, the same type joinRoom uses, so one LiveStartRequest
     * callback can handle both creating and joining.
     */
    public static void establishRoom(List<String> userIds, String name, boolean permitted,
                                     int mode, LiveStartRequest callback) {
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl("openapi/client/v1/livestream/api/room/establish"),
                callback,
                LiveCtoModel.class,
                new LiveNormalBean().setCreateData(userIds, mode, permitted, name)).send();
    }

    public static void joinRoom(String roomId, LiveStartRequest callback) {
        sendRoomRequest(roomId, "openapi/client/v1/livestream/api/room/join", callback, LiveCtoModel.class);
    }

    public static void pushInvite(String invitationId, StringResponseCallback callback) {
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl("openapi/client/v1/livestream/api/room/pushinvite"), callback,
                new LiveNormalBean().setInvitationId(invitationId)).send();
    }

    /**
     * Passes a fresh StringResponseCallback that no caller holds, so the outcome of the quit is
     * never reported back; destroyRoom below works the same way.
     */
    public static void quitRoom(String roomId) {
        sendRoomRequest(roomId, "openapi/client/v1/livestream/api/room/quit", new StringResponseCallback(), String.class);
    }

    public static void destroyRoom(String roomId) {
        sendRoomRequest(roomId, "openapi/client/v1/livestream/api/room/destroy", new StringResponseCallback(), String.class);
    }

    /**
     * Shares its endpoint with updateRoomData; the two differ only in the bean setter. Here the
     * value is an int, while updateRoomData also sends a type and a string value.
     */
    public static void updateRoomAttrs(String roomId, String key, int newValue, StringResponseCallback callback) {
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl("openapi/client/v1/livestream/api/room/attrs/update"), callback,
                new LiveNormalBean().setUpdateMasterData(roomId, key, newValue)).send();
    }

    public static void updateRoomData(String roomId, String key, int type, String newData, StringResponseCallback callback) {
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl("openapi/client/v1/livestream/api/room/attrs/update"), callback,
                new LiveNormalBean().setUpdateData(roomId, key, type, newData)).send();
    }

    /**
     * Each call sends one heartbeat; repeating it on a schedule is up to the caller.
     */
    public static void sendHeartbeat(String roomId, Response.ResponseCallback<LiveHeartBeatCtoModel> callback) {
        sendRoomRequest(roomId, "openapi/client/v1/livestream/api/room/heartbeat", callback, LiveHeartBeatCtoModel.class);
    }

    public static void getCurrentUsers(String roomId, Response.ResponseCallback<LiveUserCtoModel> callback) {
        sendRoomRequest(roomId, "openapi/client/v1/livestream/api/room/users/current", callback, LiveUserCtoModel.class);
    }

    public static void getInvitations(String roomId, Response.ResponseCallback<LiveUserCtoModel> callback) {
        sendRoomRequest(roomId, "openapi/client/v1/livestream/api/room/invitations", callback, LiveUserCtoModel.class);
    }

    /**
     * The chained setters return the same bean, so room id and invited ids go in one body. The
     * list is passed to setInvitedIds as given.
     */
    public static void inviteUsers(String roomId, List<String> userIds, StringResponseCallback callback) {
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl("openapi/client/v1/livestream/api/room/invite"), callback,
                new LiveNormalBean().setYzjRoomId(roomId).setInvitedIds(userIds)).send();
    }

    /**
     * The anonymous TypeToken subclass keeps the generic type List<LiveShareCtoModel> at runtime
     * so Gson can parse a JSON array into it; a plain Class object could not express the element
     * type.
     */
    public static void getShareRooms(String roomId, Response.ResponseCallback<List<LiveShareCtoModel>> callback) {
        new ObjectJsonListRequest<>(UrlUtils.buildUrl("openapi/client/v1/livestream/api/room/shareRoom"), callback,
                new LiveNormalBean().setYzjRoomId(roomId), new TypeToken<List<LiveShareCtoModel>>() {
        }).send();
    }

    /**
     * Collections.singletonList wraps the one user in an immutable list, matching the list-valued
     * setUserIds; activePushUser below builds its body the same way.
     */
    public static void forbidUser(String roomId, String userId, StringResponseCallback callback) {
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl("openapi/client/v1/livestream/api/room/forbidUser"), callback,
                new LiveNormalBean().setYzjRoomId(roomId).setUserIds(Collections.singletonList(userId)))
                .send();
    }

    public static void activePushUser(String roomId, String userId, StringResponseCallback callback) {
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl("openapi/client/v1/livestream/api/room/activePush"), callback,
                new LiveNormalBean().setYzjRoomId(roomId).setUserIds(Collections.singletonList(userId)))
                .send();
    }


    /**
     * Takes no room id or body bean and returns the result of post() instead of using a callback.
     */
    public static Response<List<CommonRoomInfoCtoModel>> getRelatedRooms() {
        return new AVMeetingListRequest(UrlUtils.buildUrl("openapi/client/v1/livestream/api/user/rooms/related"))
                .post();
    }

    public static void getRoomInfo(String roomId, Response.ResponseCallback<CommonRoomInfoCtoModel> callback) {
        sendRoomRequest(roomId, "openapi/client/v1/livestream/api/room/get", callback, CommonRoomInfoCtoModel.class);
    }

    public static void getRoomStat(String roomId, Response.ResponseCallback<LiveStateCtoModel> callback) {
        sendRoomRequest(roomId, "openapi/client/v1/livestream/api/room/stat", callback, LiveStateCtoModel.class);
    }

    /**
     * Binding callback and cls to the same T makes the compiler reject a callback whose type
     * differs from the class the response is parsed into.
     */
    private static <T> void sendRoomRequest(String roomId, String url, Response.ResponseCallback<T> callback, Class<T> cls) {
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl(url),
                callback,
                cls,
                new LiveNormalBean().setYzjRoomId(roomId)).send();
    }
}
