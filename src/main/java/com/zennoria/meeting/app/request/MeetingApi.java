/*
 * Wraps the meeting server's HTTP endpoints as static calls. Most methods fill a MeetingCtoInfo
 * request body with the meeting id and the fields that endpoint reads, resolve the path through
 * UrlUtils.getUrl, and send it as an ObjectJsonRequest. Results come back by one of four routes: a
 * typed callback through newRequest, a String callback through postEmptyRequest, a
 * MeetingRequestCallback through postMeetingRequest, or an RxJava Observable for the user-list
 * queries. The class has no fields. Several methods share one endpoint and differ only in which
 * body fields they set, such as mute, modifyMeetingSetting, preEstablish, establish, reInvite and
 * quit.
 */
package com.zennoria.meeting.app.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.network.NetManager;
import com.zennoria.meeting.app.ui.file.ShareFileCtoModel;
import com.zennoria.meeting.app.ui.file.ShareFileListCtoModel;
import com.zennoria.meeting.sdk.basis.manager.MeetingSdkManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Every member is static and nothing is kept between calls, so one call never depends on state
 * left by another inside this class.
 */
public class MeetingApi {

    /**
     * Builds a fresh body with the invitees, ring flag, meeting type, SDK support info and group
     * id, then posts it to preEstablish. The reply is parsed as MeetingCtoModel and handed to the
     * MeetingCallback.
     */
    public static void preEstablishMeeting(int meetingType, List<String> inviteeIds, boolean muteRing, String groupId,
                                           MeetingCallback callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo();
        ctoInfo.setInviteeIds(inviteeIds);
        ctoInfo.setMuteRing(muteRing);
        ctoInfo.setMeetingType(meetingType);
        // The support info is read from the MeetingSdkManager singleton at the moment of the call,
        // so the server sees whatever that manager reports then.
        ctoInfo.setSupport(MeetingSdkManager.getInstance().getSupportInfo());
        ctoInfo.setGroupId(groupId);
        ObjectJsonRequest.newRequest(UrlUtils.getUrl("/gateway/livestream/api/newroom/preEstablish"), callback,
                MeetingCtoModel.class, ctoInfo).send();
    }

    /**
     * Posts to the same preEstablish endpoint as preEstablishMeeting but sends the caller's
     * EstablishCtoInfo unchanged. No support info is added here, so the caller must have set every
     * field the server needs.
     */
    public static void preEstablishWithInfo(EstablishCtoInfo ctoInfo, MeetingCallback callback) {
        ObjectJsonRequest.newRequest(UrlUtils.getUrl("/gateway/livestream/api/newroom/preEstablish"), callback,
                MeetingCtoModel.class, ctoInfo).send();
    }

    /**
     * Sends only the meeting id and the SDK support info to preJoin. The reply is parsed as
     * MeetingCtoModel, the same model the preEstablish calls use.
     */
    public static void preJoinMeeting(String meetingId, MeetingCallback callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setSupport(MeetingSdkManager.getInstance().getSupportInfo());
        ObjectJsonRequest.newRequest(UrlUtils.getUrl("/gateway/livestream/api/newroom/preJoin"), callback,
                MeetingCtoModel.class, ctoInfo).send();
    }

    /**
     * 创建会议
     */
    public static void establishMeeting(String meetingId, boolean conMike,
                                        Response.ResponseCallback<JoinCtoModel> responseCallback) {

        // The two-argument constructor carries the conMike flag into the body, and the reply is
        // parsed into JoinCtoModel.
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId, conMike);
        ObjectJsonRequest.newRequest(UrlUtils.getUrl("/gateway/livestream/api/newroom/establish"), responseCallback, JoinCtoModel.class, ctoInfo).send();
    }

    /**
     * Uses the same establish endpoint as establishMeeting, but always passes true as the conMike
     * flag whatever the caller wants. It also adds a title, a group id and the forward flag, which
     * is mapped from a boolean to 1 or 0.
     */
    public static void establishMeetingWithTitle(String meetingId, String title, boolean forward, String groupId,
                                                 Response.ResponseCallback<JoinCtoModel> responseCallback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId, true);
        ctoInfo.setTitle(title);
        ctoInfo.setForward(forward ? 1 : 0);
        ctoInfo.setGroupId(groupId);
        ObjectJsonRequest.newRequest(UrlUtils.getUrl("/gateway/livestream/api/newroom/establish"), responseCallback, JoinCtoModel.class, ctoInfo).send();
    }

    /**
     * Posts to join with only the meeting id and conMike flag, and parses the reply into
     * JoinCtoModel.
     */
    public static void joinMeeting(String meetingId, boolean conMike,
                                   Response.ResponseCallback<JoinCtoModel> responseCallback) {

        ObjectJsonRequest.newRequest(UrlUtils.getUrl("/gateway/livestream/api/newroom/join"), responseCallback,
                JoinCtoModel.class, new MeetingCtoInfo(meetingId, conMike)).send();
    }

    /**
     * Booleans become ints for the body, so camera=true, mike=false sends cameraStatus 1 and
     * mikeStatus 0. The reply is parsed into ReJoinCtoModel rather than JoinCtoModel.
     */
    public static void rejoinMeeting(String meetingId, boolean camera, boolean mike,
                                     Response.ResponseCallback<ReJoinCtoModel> responseCallback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setCameraStatus(camera ? 1 : 0);
        ctoInfo.setMikeStatus(mike ? 1 : 0);
        // The update time is the device's wall-clock milliseconds at send time, not a server time.
        ctoInfo.setUpdateTime(System.currentTimeMillis());
        ObjectJsonRequest.newRequest(UrlUtils.getUrl("/gateway/livestream/api/newroom/reJoin"), responseCallback,
                ReJoinCtoModel.class, ctoInfo).send();
    }

    /**
     * 离开视频会议
     */
    public static void quitMeeting(String meetingId, Response.ResponseCallback<String> responseCallback) {
        // Goes through postEmptyRequest, so the callback gets a String result rather than a parsed
        // model.
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        postEmptyRequest("/gateway/livestream/api/newroom/quit", ctoInfo, responseCallback);
    }

    /**
     * Same quit endpoint as quitMeeting. The only difference is the added newHostId field in the
     * body.
     */
    public static void quitMeetingWithNewHost(String meetingId, String newHostId,
                                              Response.ResponseCallback<String> responseCallback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setNewHostId(newHostId);
        postEmptyRequest("/gateway/livestream/api/newroom/quit", ctoInfo, responseCallback);
    }

    /**
     * 销毁会议
     */
    public static void destroyMeeting(String meetingId, String action,
                                      Response.ResponseCallback<MeetingDestroyCtoModel> responseCallback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        // The action string is written straight into the public field, with no setter and no
        // check, so any value, null included, is sent as given.
        ctoInfo.action = action;
        ObjectJsonRequest.newRequest(UrlUtils.getUrl("/gateway/livestream/api/newroom/destroy"), responseCallback,
                MeetingDestroyCtoModel.class, ctoInfo).send();
    }


    /**
     * Posts the device state for one uid with a timestamp. The reply goes to a String callback.
     */
    public static void updateDeviceStatus(String meetingId, String uid, boolean camera, boolean mike,
                                          Response.ResponseCallback<String> responseCallback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setUpdateTime(System.currentTimeMillis());
        ctoInfo.setUid(uid);
        // Unlike rejoinMeeting and conMike, which set top-level camera and mike status fields,
        // this call nests the two flags in a DeviceState, camera first and mike second. For
        // example, camera=true and mike=false gives DeviceState(1, 0).
        MeetingCtoInfo.DeviceState deviceState = new MeetingCtoInfo.DeviceState(camera ? 1 : 0, mike ? 1 : 0);
        ctoInfo.setState(deviceState);
        postEmptyRequest("/gateway/livestream/api/newroom/updateDevice", ctoInfo, responseCallback);
    }

    /**
     * Returns whatever send() yields, passed back unchanged through postEmptyRequest.
     */
    public static String prepareConMike(String meetingId,
                                        Response.ResponseCallback<String> responseCallback) {
        return postEmptyRequest("/gateway/livestream/api/newroom/preConMike", new MeetingCtoInfo(meetingId), responseCallback);
    }

    /**
     * Uses postMeetingRequest, so the reply is parsed into MeetingStateBean and delivered to a
     * MeetingRequestCallback.
     */
    public static void closeConMike(String meetingId, MeetingRequestCallback callback) {
        postMeetingRequest("/gateway/livestream/api/newroom/closeConMike", new MeetingCtoInfo(meetingId), callback);
    }

    /**
     * Sends the conMike flag plus the same camera, mike and timestamp fields as rejoinMeeting, and
     * returns the value of send().
     */
    public static String conMike(String meetingId, boolean conMike, boolean camera, boolean mike,
                                 Response.ResponseCallback<String> responseCallback) {

        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId, conMike);
        ctoInfo.setCameraStatus(camera ? 1 : 0);
        ctoInfo.setMikeStatus(mike ? 1 : 0);
        ctoInfo.setUpdateTime(System.currentTimeMillis());
        return postEmptyRequest("/gateway/livestream/api/newroom/conMike", ctoInfo, responseCallback);
    }

    /**
     * This is the callback form of the mikeUsersStatus query. fetchMikeUsersStatus hits the same
     * endpoint but returns an Observable. Both send desc=false.
     */
    public static void getMikeUsersStatus(String meetingId, Response.ResponseCallback<MeetingUserStatusListModel> responseCallback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setDesc(false);
        ObjectJsonRequest.newRequest(UrlUtils.getUrl("/gateway/livestream/api/newroom/mikeUsersStatus"), responseCallback,
                MeetingUserStatusListModel.class, ctoInfo).send();
    }

    /**
     * Sends a page size but no lastId or lastTime, so it always asks for a list without a cursor.
     * The int size is autoboxed to Integer.
     */
    public static Observable<MeetingUserStatusListModel> applyMikeUsers(String meetingId, int size) {
        return requestUserStatusList("/gateway/livestream/api/newroom/applyMikeUsers", meetingId, null, null, size);
    }

    public static Observable<MeetingUserStatusListModel> fetchMikeUsersStatus(String meetingId) {
        return requestUserStatusList("/gateway/livestream/api/newroom/mikeUsersStatus", meetingId, null, null, null);
    }

    /**
     * Fetches the first page of joinUsers: lastId is null and lastTime is 0L, while size may be
     * null.
     */
    public static Observable<MeetingUserStatusListModel> fetchJoinUsers(String meetingId, Integer size) {
        return joinUsers(meetingId, null, 0L, size);
    }

    /**
     * Passes the cursor values lastId and lastTime through unchanged. joinUsers and unjoinUsers
     * build identical bodies and differ only in endpoint.
     */
    public static Observable<MeetingUserStatusListModel> joinUsers(String meetingId, String lastId, Long lastTime, Integer size) {
        return requestUserStatusList("/gateway/livestream/api/newroom/joinUsers", meetingId, lastId, lastTime, size);
    }

    public static Observable<MeetingUserStatusListModel> unjoinUsers(String meetingId, String lastId, Long lastTime, Integer size) {
        return requestUserStatusList("/gateway/livestream/api/newroom/unjoinUsers", meetingId, lastId, lastTime, size);
    }

    /**
     * Shared by the four Observable queries. Arguments that are null are set as null in the body,
     * and desc is always false.
     */
    private static Observable<MeetingUserStatusListModel> requestUserStatusList(String url, String meetingId, String lastId, Long lastTime, Integer size) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setLastId(lastId);
        ctoInfo.setSize(size);
        ctoInfo.setDesc(false);
        ctoInfo.setLastTime(lastTime);
        // The callback is null here because the result is delivered through the Observable
        // returned below, not through the request.
        ObjectJsonRequest request = ObjectJsonRequest.newRequest(
                UrlUtils.getUrl(url), null, MeetingUserStatusListModel.class, ctoInfo);
        // executeRx runs the request reactively. flatMap then maps each Response to a one-item
        // Observable, so each response emits exactly one model.
        return NetManager.getInstance()
                .executeRx(request)
                .flatMap(new io.reactivex.functions.Function() {
                    // The Function is a raw type, so apply takes and returns Object and must cast
                    // the incoming value before delegating.
                    @Override
                    public Object apply(Object response) throws Exception {
                        return toUserStatusList((Response) response);
                    }

                    // A failed or empty response becomes an error instance instead of an error signal
                    public ObservableSource<MeetingUserStatusListModel> toUserStatusList(Response<MeetingUserStatusListModel> response) throws Exception {
                        // A response that reports success but carries a null result is treated
                        // like a failure. Subscribers then get onNext with the error instance
                        // instead of onError. Any error that executeRx itself signals is not
                        // caught here and still reaches onError.
                        if (response.isSuccess() && response.getResult() != null) {
                            return Observable.just(response.getResult());
                        }
                        return Observable.just(MeetingUserStatusListModel.createErrorInstance());
                    }
                });
    }

    /**
     * Unlike the other status calls, mike and camera arrive as ints and are sent as given, so the
     * caller picks the codes. The reply is parsed into MeetingStateBean.
     */
    public static void heartbeat(String meetingId, String uid,
                                 int mike, int camera,
                                 Response.ResponseCallback<MeetingStateBean> responseCallback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setUpdateTime(System.currentTimeMillis());
        ctoInfo.setMikeStatus(mike);
        ctoInfo.setCameraStatus(camera);
        ctoInfo.setUid(uid);
        ObjectJsonRequest.newRequest(UrlUtils.getUrl("/gateway/livestream/api/newroom/heartbeat"), responseCallback,
                MeetingStateBean.class, ctoInfo).send();
    }

    /**
     * Re-invites a single user by wrapping the id in a one-item list, with all=false and
     * muteRing=false. The reply goes to a String callback.
     */
    public static void reInviteUser(String meetingId, String userId, Response.ResponseCallback<String> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setUserIds(Collections.singletonList(userId));
        ctoInfo.setAll(false);
        ctoInfo.setMuteRing(false);
        postEmptyRequest("/gateway/livestream/api/newroom/reInvite", ctoInfo, callback);
    }

    /**
     * Same reInvite endpoint as reInviteUser, but with all=true and no user ids set. The reply is
     * parsed into ReInviteCtoModel.
     */
    public static void reInviteAll(String meetingId, Response.ResponseCallback<ReInviteCtoModel> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setAll(true);
        ctoInfo.setMuteRing(false);
        ObjectJsonRequest.newRequest(UrlUtils.getUrl("/gateway/livestream/api/newroom/reInvite"), callback,
                ReInviteCtoModel.class, ctoInfo).send();
    }

    /**
     * Uses the invite endpoint with the inviteeIds field, not the userIds field that reInvite
     * uses, and always sets muteRing=false.
     */
    public static void inviteUsers(String meetingId, List<String> userIds, Response.ResponseCallback<String> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setInviteeIds(userIds);
        ctoInfo.setMuteRing(false);
        postEmptyRequest("/gateway/livestream/api/newroom/invite", ctoInfo, callback);
    }

    /**
     * Targets one user with all=false.
     */
    public static void muteUserCamera(String meetingId, String uid, Response.ResponseCallback<String> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setUserIds(Collections.singletonList(uid));
        ctoInfo.setAll(false);
        // The action code 2 here closes the camera; the code 1 in muteUserMike and muteAllUsersMike
        // closes the mic, on the same mute endpoint.
        ctoInfo.setActions(Collections.singletonList(2));
        postEmptyRequest("/gateway/livestream/api/newroom/mute", ctoInfo, callback);
    }

    public static void muteUserMike(String meetingId, String uid, Response.ResponseCallback<String> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setUserIds(Collections.singletonList(uid));
        ctoInfo.setAll(false);
        ctoInfo.setActions(Collections.singletonList(1));
        postEmptyRequest("/gateway/livestream/api/newroom/mute", ctoInfo, callback);
    }

    /**
     * Sends all=true and no user ids, with the same mic action code that muteUserMike uses.
     */
    public static void muteAllUsersMike(String meetingId, Response.ResponseCallback<String> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setAll(true);
        ctoInfo.setActions(Collections.singletonList(1));
        postEmptyRequest("/gateway/livestream/api/newroom/mute", ctoInfo, callback);
    }

    /**
     * Uses the muteUser endpoint, not mute, with muteAction 1 for mute=true and 0 for mute=false,
     * applied to everyone.
     */
    public static void setMuteAll(String meetingId, boolean mute, Response.ResponseCallback<String> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setAll(true);
        ctoInfo.setMuteAction(mute ? 1 : 0);
        postEmptyRequest("/gateway/livestream/api/newroom/muteUser", ctoInfo, callback);
    }

    /**
     * Same muteUser endpoint as setMuteAll, but with a single user id and no all flag set, so the
     * all field keeps whatever default MeetingCtoInfo gives it.
     */
    public static void setUserMute(String meetingId, boolean mute, String uid, Response.ResponseCallback<String> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setMuteAction(mute ? 1 : 0);
        ctoInfo.setUserIds(Collections.singletonList(uid));
        postEmptyRequest("/gateway/livestream/api/newroom/muteUser", ctoInfo, callback);
    }

    /**
     * Returns the value of send() and delivers the list, parsed as MeetingUserStatusListModel, to
     * the callback.
     */
    public static String getMuteUsers(String meetingId, Response.ResponseCallback<MeetingUserStatusListModel>
            callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        return ObjectJsonRequest.newRequest(UrlUtils.getUrl("/gateway/livestream/api/newroom/getMuteUsers"),
                callback, MeetingUserStatusListModel.class, ctoInfo).send();
    }

    /**
     * 获取未关联的群
     */
    public static void getLeftoverGroups(String meetingId, Response.ResponseCallback<GroupListModel> callback) {
        // Sends only the meeting id. The reply is parsed into GroupListModel.
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ObjectJsonRequest.newRequest(UrlUtils.getUrl("/gateway/livestream/api/newroom/leftoverGroup"), callback,
                GroupListModel.class, ctoInfo).send();
    }

    /**
     * 关联群
     */
    public static void relateGroups(String meetingId, Collection<String> groupIds, Response.ResponseCallback<GroupListModel> callback) {
        // The collection is set on the body as passed. The reply uses the same GroupListModel as
        // getLeftoverGroups.
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setGroupIds(groupIds);
        ObjectJsonRequest.newRequest(UrlUtils.getUrl("/gateway/livestream/api/newroom/relateGroup"), callback,
                GroupListModel.class, ctoInfo).send();
    }

    /**
     * Sends the target as a one-item userIds list. giveHost and kickConMike instead use the single
     * userId field.
     */
    public static void kickUser(String meetingId, String userId, MeetingRequestCallback
            responseCallback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setUserIds(Collections.singletonList(userId));
        postMeetingRequest("/gateway/livestream/api/newroom/kick", ctoInfo, responseCallback);
    }

    /**
     * The target goes in the single userId field, and the reply is parsed into MeetingStateBean
     * through postMeetingRequest.
     */
    public static void giveHost(String meetingId, String userId, MeetingRequestCallback responseCallback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setUserId(userId);
        postMeetingRequest("/gateway/livestream/api/newroom/giveHost", ctoInfo, responseCallback);
    }

    /**
     * Parses the reply into CommentCtoModel and turns on the null-model option, as
     * postMeetingRequest does.
     */
    public static void sendMessage(String meetingId, String msg, Response.ResponseCallback<CommentCtoModel> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setMsg(msg);
        ObjectJsonRequest.newRequest(UrlUtils.getUrl("/gateway/livestream/api/newroom/sendMessage"),
                callback, CommentCtoModel.class, ctoInfo)
                .setEnableNullModel(true)
                .send();
    }

    /**
     * Same request shape as sendMessage, but without a message text.
     */
    public static void sendLike(String meetingId, Response.ResponseCallback<CommentCtoModel> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ObjectJsonRequest.newRequest(UrlUtils.getUrl("/gateway/livestream/api/newroom/sendLike"),
                callback, CommentCtoModel.class, ctoInfo)
                .setEnableNullModel(true)
                .send();
    }

    /**
     * Sends only the meeting id. The reply is parsed into RoomStatusModel.
     */
    public static void getRoomStatus(String meetingId, Response.ResponseCallback<RoomStatusModel> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ObjectJsonRequest.newRequest(UrlUtils.getUrl("/gateway/livestream/api/newroom/roomStatus"),
                callback, RoomStatusModel.class, ctoInfo).send();
    }

    /**
     * The userId argument is sent in the targetId field, not in userId or userIds.
     */
    public static void getTargets(String meetingId, String userId, Response.ResponseCallback<TargetCtoModel> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setTargetId(userId);
        ObjectJsonRequest.newRequest(UrlUtils.getUrl("/gateway/livestream/api/newroom/targets"),
                callback, TargetCtoModel.class, ctoInfo).send();
    }

    /**
     * 上传共享文档信息
     */
    public static void uploadShareFile(String meetingId, String uploadFileId, String uploadFileName,
                                       Response.ResponseCallback<ShareFileCtoModel> callback) {
        // Sends the uploaded file's id and name. The reply is parsed into ShareFileCtoModel.
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setFileId(uploadFileId);
        ctoInfo.setFileName(uploadFileName);
        // The platform type is fixed at 2 for every upload made through this method.
        ctoInfo.setPlatformType(2);
        ObjectJsonRequest.newRequest(UrlUtils.getUrl("/gateway/livestream/api/newroom/uploadShareFile"),
                callback, ShareFileCtoModel.class, ctoInfo).send();
    }

    /**
     * 获取正在共享的文件
     */
    public static String getShareFile(String meetingId, String fileBizId,
                                      Response.ResponseCallback<ShareFileCtoModel> callback) {
        // Returns the value of send(). The file is selected by fileBizId, not by the upload
        // fileId.
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setFileBizId(fileBizId);
        return ObjectJsonRequest.newRequest(UrlUtils.getUrl("/gateway/livestream/api/newroom/getShareFile"),
                callback, ShareFileCtoModel.class, ctoInfo).send();
    }

    /**
     * 获取共享会议-所有共享的文件列表信息
     */
    public static String getShareFiles(String meetingId, Response.ResponseCallback<ShareFileListCtoModel> callback) {
        // Returns the value of send() and parses the reply into ShareFileListCtoModel.
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        return ObjectJsonRequest.newRequest(UrlUtils.getUrl("/gateway/livestream/api/newroom/getShareFiles"),
                callback, ShareFileListCtoModel.class, ctoInfo).send();
    }

    /**
     * 共享文件
     */
    public static void shareFile(String meetingId, String fileBizId,
                                 Response.ResponseCallback<String> callback) {
        // Sends only the meeting id and fileBizId. The reply goes to a String callback.
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setFileBizId(fileBizId);
        postEmptyRequest("/gateway/livestream/api/newroom/shareFile", ctoInfo, callback);
    }

    /**
     * 移除共享文件
     */
    public static void removeShareFile(String meetingId, String fileBizId,
                                       Response.ResponseCallback<String> callback) {
        // Same body as shareFile, sent to the removeShareFile endpoint.
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setFileBizId(fileBizId);
        postEmptyRequest("/gateway/livestream/api/newroom/removeShareFile", ctoInfo, callback);
    }

    /**
     * 退出共享文件
     */
    public static void quitShareFile(String meetingId, String fileBizId,
                                     MeetingRequestCallback callback) {
        // Same body as shareFile, but uses postMeetingRequest, so the reply is parsed into
        // MeetingStateBean.
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setFileBizId(fileBizId);
        postMeetingRequest("/gateway/livestream/api/newroom/quitShareFile", ctoInfo, callback);
    }

    /**
     * 滑动共享文件
     *
     * @param index 0,1,2...
     */
    public static void flipPage(String meetingId, String fileBizId, int index, Response.ResponseCallback<String> callback) {
        // The index is sent as given, with no range check against the file's page count.
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setFileBizId(fileBizId);
        ctoInfo.setIndex(index);
        // Builds the empty request directly rather than through postEmptyRequest. The effect is
        // the same, but the value of send() is discarded.
        ObjectJsonRequest.newEmptyRequest(UrlUtils.getUrl("/gateway/livestream/api/newroom/flipPage"),
                callback, ctoInfo).send();
    }

    /**
     * 退出屏幕共享
     */
    public static void quitShareScreen(String meetingId, MeetingRequestCallback callback) {
        // Sends only the meeting id. The reply comes back as MeetingStateBean.
        postMeetingRequest("/gateway/livestream/api/newroom/quitShareScreen",
                new MeetingCtoInfo(meetingId), callback);
    }

    /**
     * Sends only the meeting id to the phone endpoint.
     */
    public static void callPhone(String meetingId, Response.ResponseCallback<String> callback) {
        postEmptyRequest("/gateway/livestream/api/newroom/phone", new MeetingCtoInfo(meetingId), callback);
    }

    /**
     * The mode int is sent unchanged, with no check on its value.
     */
    public static void changeMode(String meetingId, int mode, Response.ResponseCallback<String> callback) {
        MeetingCtoInfo info = new MeetingCtoInfo(meetingId);
        info.setMode(mode);
        postEmptyRequest("/gateway/livestream/api/newroom/changeMode", info, callback);
    }

    /**
     * applyMike and cancelApplyMike send only the meeting id.
     */
    public static void applyMike(String meetingId, Response.ResponseCallback<String> callback) {
        postEmptyRequest("/gateway/livestream/api/newroom/applyMike", new MeetingCtoInfo(meetingId), callback);
    }

    public static void cancelApplyMike(String meetingId, Response.ResponseCallback<String> callback) {
        postEmptyRequest("/gateway/livestream/api/newroom/cancelApplyMike", new MeetingCtoInfo(meetingId), callback);
    }

    /**
     * Passes the single user id as a one-item userIds list.
     */
    public static void agreeApplyMike(String meetingId, String userId, Response.ResponseCallback<String> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setUserIds(Collections.singletonList(userId));
        postEmptyRequest("/gateway/livestream/api/newroom/agreeApplyMike", ctoInfo, callback);
    }

    /**
     * Same body as agreeApplyMike, sent to the disagree endpoint.
     */
    public static void disagreeApplyMike(String meetingId, String userId, Response.ResponseCallback<String> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setUserIds(Collections.singletonList(userId));
        postEmptyRequest("/gateway/livestream/api/newroom/disagreeApplyMike", ctoInfo, callback);
    }

    /**
     * Unlike agreeApplyMike, the target goes in the single userId field.
     */
    public static void inviteConMike(String meetingId, String userId, Response.ResponseCallback<String> callback) {
        MeetingCtoInfo info = new MeetingCtoInfo(meetingId);
        info.setUserId(userId);
        postEmptyRequest("/gateway/livestream/api/newroom/inviteConMike", info, callback);
    }

    /**
     * Puts the target in userId and parses the reply into MeetingStateBean.
     */
    public static void kickConMike(String meetingId, String userId, MeetingRequestCallback callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setUserId(userId);
        postMeetingRequest("/gateway/livestream/api/newroom/kickConMike", ctoInfo, callback);
    }

    /**
     * voiceNotice and msgNotice post only the meeting id, each to its own endpoint.
     */
    public static void voiceNotice(String meetingId, Response.ResponseCallback<String> callback) {
        postEmptyRequest("/gateway/livestream/api/newroom/voiceNotice", new MeetingCtoInfo(meetingId), callback);
    }

    public static void msgNotice(String meetingId, Response.ResponseCallback<String> callback) {
        postEmptyRequest("/gateway/livestream/api/newroom/msgNotice", new MeetingCtoInfo(meetingId), callback);
    }

    /**
     * Sends only the meeting id. The reply is parsed into ShareGroupCtoModel.
     */
    public static void getShareGroup(String meetingId, Response.ResponseCallback<ShareGroupCtoModel> callback) {
        MeetingCtoInfo info = new MeetingCtoInfo(meetingId);
        ObjectJsonRequest.newRequest(UrlUtils.getUrl("/gateway/livestream/api/newroom/shareGroup"),
                callback, ShareGroupCtoModel.class, info).send();
    }

    /**
     * Sends only the meeting id. The reply is parsed into ShareCtoModel.
     */
    public static void getShare(String meetingId, Response.ResponseCallback<ShareCtoModel> callback) {
        MeetingCtoInfo info = new MeetingCtoInfo(meetingId);
        ObjectJsonRequest.newRequest(UrlUtils.getUrl("/gateway/livestream/api/newroom/share"),
                callback, ShareCtoModel.class, info).send();
    }

    /**
     * Maps the boolean to a privacy code: true sends 0 and false sends 3. This is the first of
     * four calls that post different single fields to the same modifyMeetingSetting endpoint.
     */
    public static void modifyPrivacy(String meetingId, boolean openMeeting, Response.ResponseCallback<String> callback) {
        MeetingCtoInfo info = new MeetingCtoInfo(meetingId);
        info.setPrivacy(openMeeting ? 0 : 3);
        postEmptyRequest("/gateway/livestream/api/newroom/modifyMeetingSetting", info, callback);
    }

    /**
     * Sends only the title to modifyMeetingSetting, leaving the other setting fields unset in this
     * body.
     */
    public static void modifyTitle(String meetingId, String title, Response.ResponseCallback<String> callback) {
        MeetingCtoInfo info = new MeetingCtoInfo(meetingId);
        info.setTitle(title);
        postEmptyRequest("/gateway/livestream/api/newroom/modifyMeetingSetting", info, callback);
    }

    /**
     * Takes the forward value as an int and sends it as given, unlike establishMeetingWithTitle,
     * which maps a boolean to 1 or 0.
     */
    public static void modifyForward(String meetingId, int openForward, Response.ResponseCallback<String> callback) {
        MeetingCtoInfo info = new MeetingCtoInfo(meetingId);
        info.setForward(openForward);
        postEmptyRequest("/gateway/livestream/api/newroom/modifyMeetingSetting", info, callback);
    }

    /**
     * The displayConnect int is sent unchanged to modifyMeetingSetting.
     */
    public static void modifyDisplayConnect(String meetingId, int displayConnect, Response.ResponseCallback<String> callback) {
        MeetingCtoInfo info = new MeetingCtoInfo(meetingId);
        info.setDisplayConnect(displayConnect);
        postEmptyRequest("/gateway/livestream/api/newroom/modifyMeetingSetting", info, callback);
    }

    /**
     * Reads back the settings written by the modify calls. The reply is parsed into
     * MeetingPrivacy.
     */
    public static void getMeetingSetting(String meetingId, Response.ResponseCallback<MeetingPrivacy> callback) {
        MeetingCtoInfo info = new MeetingCtoInfo(meetingId);
        ObjectJsonRequest.newRequest(UrlUtils.getUrl("/gateway/livestream/api/newroom/getMeetingSetting"),
                callback, MeetingPrivacy.class, info).send();
    }

    /**
     * The chosen user id goes in the mainUserId field.
     */
    public static void switchMainScreen(String meetingId, String userId, MeetingRequestCallback callback) {
        MeetingCtoInfo info = new MeetingCtoInfo(meetingId);
        info.setMainUserId(userId);
        postMeetingRequest("/gateway/livestream/api/newroom/switchMainScreen", info, callback);
    }

    /**
     * Sends a null body, so no meeting id is included. The server picks the room from the request
     * itself.
     */
    public static void getCallRoomStatus(Response.ResponseCallback<RoomStatusModel> callback) {
        ObjectJsonRequest.newRequest(UrlUtils.getUrl("/gateway/livestream/api/newroom/callRoomStatus"),
                callback, RoomStatusModel.class, null).send();
    }

    /**
     * Sends only the meeting id to the reject endpoint.
     */
    public static void rejectCall(String meetingId, Response.ResponseCallback<String> callback) {
        postEmptyRequest("/gateway/livestream/api/newroom/reject", new MeetingCtoInfo(meetingId), callback);
    }

    /**
     * Every request sent here parses its reply into MeetingStateBean with the null-model option
     * on. The value of send() is discarded.
     */
    private static void postMeetingRequest(String api, MeetingCtoInfo ctoInfo, MeetingRequestCallback
            callback) {
        ObjectJsonRequest.newRequest(UrlUtils.getUrl(api),
                callback, MeetingStateBean.class, ctoInfo).setEnableNullModel(true).send();
    }

    /**
     * Sends a body-only request with no model class, so the callback is typed to String. It
     * returns the value of send(), which prepareConMike and conMike pass on to their callers.
     */
    private static String postEmptyRequest(String api, MeetingCtoInfo ctoInfo, Response.ResponseCallback<String>
            callback) {
        return ObjectJsonRequest.newEmptyRequest(UrlUtils.getUrl(api), callback, ctoInfo).send();
    }

}
