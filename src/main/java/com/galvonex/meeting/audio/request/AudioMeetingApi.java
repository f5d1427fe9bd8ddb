/*
 * Static entry points for the voice meeting server API. Most calls put the channel id into an
 * AudioNormalBean, wrap it in an ObjectJsonRequest or a dedicated request class, and enqueue it on
 * the NetManager singleton, so the callback gets the parsed result later. getAudioList is the one
 * call that runs synchronously and returns its Response. Reminder lists go through
 * RemindListRequest. The share-file and PPT page calls each use their own PureJSONRequest
 * subclass, filled by setParams before it is enqueued.
 */
package com.galvonex.meeting.audio.request;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.meeting.audio.VoiceMeetingResources;
import com.galvonex.meeting.audio.request.bean.AudioNormalBean;
import com.galvonex.meeting.audio.request.bean.CreateBean;
import com.galvonex.meeting.audio.request.bean.PPTInfoBean;
import com.galvonex.meeting.audio.request.model.AudioEndCtoModel;
import com.galvonex.meeting.audio.request.model.AudioHeartCtoModel;
import com.galvonex.meeting.audio.request.model.InviteeIdsModel;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.meeting.common.request.StringResponseCallback;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.network.NetManager;

import java.util.List;

/**
 * 语音会议接口请求类
 */
public class AudioMeetingApi {

  /**
   * 创建会议
   */
  public static void createMeeting(List<String> inviteeIds, String groupId, boolean isMuteRing, int fromType, AudioGroupCallback callback) {
    CreateBean createBean = new CreateBean();
    createBean.setFromType(fromType);
    createBean.setMuteRing(isMuteRing);
    createBean.setGroupId(groupId);
    createBean.setInviteeIds(inviteeIds);
    // The meeting title is a formatted resource string filled in with the current user's name from
    // Me.get().
    createBean.setTitle(ResourceUtils.getFormattedString(VoiceMeetingResources.Strings.meeting_create_title_format_audio, Me.get().name));

    // XVoiceGroup.class tells the request what type to parse the reply into, which is the type
    // AudioGroupCallback casts to in onSuccess.
    ObjectJsonRequest request = new ObjectJsonRequest<>(
        UrlUtils.buildUrl("openapi/client/v1/meeting/api/mobile/v2/start.json"), callback,
        createBean, XVoiceGroup.class);
    NetManager.getInstance().enqueue(request);
  }

  /**
   * 加入会议
   */
  public static void joinMeeting(String channelId, AudioGroupCallback callback) {
    // Join and create both reply with an XVoiceGroup, so the same AudioGroupCallback handling,
    // including saving the provider app id, applies to both.
    postRequest(channelId, "openapi/client/v1/meeting/api/mobile/v2/join.json", callback,
        XVoiceGroup.class);
  }

  /**
   * 查询单个会议详情
   */
  public static void getChannelInfo(String channelId, Response.ResponseCallback<XVoiceGroup> callback) {
    postRequest(channelId, "openapi/client/v1/meeting/api/mobile/v2/channelInfo.json", callback,
        XVoiceGroup.class);
  }

  /**
   * 结束会议
   */
  public static void endMeeting(String channelId, Response.ResponseCallback<AudioEndCtoModel> callback) {
    // The end reply is parsed into AudioEndCtoModel, not XVoiceGroup.
    postRequest(channelId, "openapi/client/v1/meeting/api/mobile/v2/end.json", callback,
        AudioEndCtoModel.class);
  }

  /**
   * 离开会议
   */
  public static void quitMeeting(String channelId, StringResponseCallback callback) {
    // Quit, remind and phone remind all parse their reply as a plain String.
    postRequest(channelId, "openapi/client/v1/meeting/api/mobile/v2/quit.json", callback,
        String.class);
  }

  /**
   * 获取会议邀请人
   */
  public static void getInvitees(String channelId, Response.ResponseCallback<InviteeIdsModel> callback) {
    postRequest(channelId, "openapi/client/v1/meeting/api/mobile/v2/invitees.json",
        callback, InviteeIdsModel.class);
  }

  /**
   * 提醒
   */
  public static void remindMeeting(String channelId, StringResponseCallback callback) {
    // The remind and phone remind endpoints sit outside the v2 path used by the core meeting
    // calls.
    postRequest(channelId, "openapi/client/v1/meeting/api/mobile/remind.json", callback,
        String.class);
  }

  /**
   * 电话提醒
   */
  public static void remindPhone(String channelId, StringResponseCallback callback) {
    postRequest(channelId, "openapi/client/v1/meeting/api/mobile/phone/remind.json", callback,
        String.class);
  }

  /**
   * 获取会议提醒列表
   */
  public static void listReminds(String channelId,
      Response.ResponseCallback<List<String>> callback) {
    // Goes through requestReminds instead of postRequest, because the reply is a list of strings.
    requestReminds("openapi/client/v1/meeting/api/mobile/listReminds.json", channelId, callback);
  }

  /**
   * 获取电话会议提醒列表
   */
  public static void listPhoneReminds(String channelId,
      Response.ResponseCallback<List<String>> callback) {
    requestReminds("openapi/client/v1/meeting/api/mobile/phone/listReminds.json", channelId,
        callback);
  }

  /**
   * Builds the same channel-id body as postRequest but uses RemindListRequest, because a
   * List<String> reply cannot be described by a single Class object.
   */
  private static void requestReminds(String url, String channelId,
      Response.ResponseCallback<List<String>> callback) {
    AudioNormalBean normalBean = new AudioNormalBean();
    normalBean.setChannelId(channelId);
    RemindListRequest request = new RemindListRequest(UrlUtils.buildUrl(url), callback, normalBean);
    NetManager.getInstance().enqueue(request);
  }

  /**
   * 通过请求地址构建请求
   */
  private static <T> void postRequest(String channelId, String url,
      Response.ResponseCallback<T> callback, Class<T> tClass) {
    // Shared by every call whose body is only the channel id. tClass picks the reply type, for
    // example String.class for quit or AudioEndCtoModel.class for end.
    AudioNormalBean normalBean = new AudioNormalBean();
    normalBean.setChannelId(channelId);
    ObjectJsonRequest request = new ObjectJsonRequest<>(UrlUtils.buildUrl(url), callback,
        normalBean, tClass);
    NetManager.getInstance().enqueue(request);
  }

  /**
   * 同步获取会议列表
   */
  public static Response<List<XVoiceGroup>> getAudioList() {
    // The only method here that returns a Response directly instead of enqueueing, so the caller
    // waits for the network round trip.
    AudioListRequest request = new AudioListRequest();
    return request.execute();
  }

  /**
   * 发送心跳，uid 为 0 时不传
   */
  public static void sendHeartbeat(String channelId, int uid,
      Response.ResponseCallback<AudioHeartCtoModel> callback) {
    AudioNormalBean normalBean = new AudioNormalBean();
    normalBean.setChannelId(channelId);
    if (uid != 0) {
      normalBean.setUid(uid);
    }
    // The heartbeat reply is parsed into AudioHeartCtoModel.
    ObjectJsonRequest request = new ObjectJsonRequest<>(UrlUtils.buildUrl(
        "openapi/client/v1/meeting/api/mobile/v2/hearbeat.json"), callback, normalBean,
        AudioHeartCtoModel.class);
    NetManager.getInstance().enqueue(request);
  }

  /**
   * 邀请联系人加入会议
   */
  public static void inviteUsers(String channelId, List<String> userIds,
      Response.ResponseCallback<String> callback) {
    AudioNormalBean normalBean = new AudioNormalBean();
    normalBean.setChannelId(channelId);
    // Unlike the other channel calls, this body also carries the list of user ids to invite.
    normalBean.setUserIds(userIds);
    ObjectJsonRequest request = new ObjectJsonRequest<>(UrlUtils.buildUrl(
        "openapi/client/v1/meeting/api/mobile/v2/invite.json"), callback, normalBean,
        String.class);
    NetManager.getInstance().enqueue(request);
  }

  /**
   * 文件转换
   */
  public static void convertShareFile(String channelId, String shareFileId, String fileType, Response.ResponseCallback<Boolean> callback) {
    // setParams fills the fields that getPureJSON serialises into the body, so it is called before
    // the request is enqueued.
    ShareConvertRequest shareConvertRequest = new ShareConvertRequest(callback);
    shareConvertRequest.setParams(channelId, shareFileId, fileType);
    NetManager.getInstance().enqueue(shareConvertRequest);
  }

  /**
   * 文件转换取消
   */
  public static void cancelConvert(String channelId, String shareFileId, Response.ResponseCallback<Boolean> callback) {
    // Cancel carries no file type, only the channel and file ids.
    CancelConvertRequest cancelConvertRequest = new CancelConvertRequest(callback);
    cancelConvertRequest.setParams(channelId, shareFileId);
    NetManager.getInstance().enqueue(cancelConvertRequest);
  }

  /**
   * 开始分享
   */
  public static void startShare(String channelId, String shareFileId, Response.ResponseCallback<PPTInfoBean> callback) {
    // Start share replies with a PPTInfoBean, the same type getShareInfo returns.
    StartShareRequest startShareRequest = new StartShareRequest(callback);
    startShareRequest.setParams(channelId, shareFileId);
    NetManager.getInstance().enqueue(startShareRequest);
  }

  /**
   * 结束分享
   */
  public static void endShare(String channelId, Response.ResponseCallback<Void> callback) {
    // The end-share reply is ignored by EndShareRequest.parse, so the callback receives null.
    EndShareRequest endShareRequest = new EndShareRequest(callback);
    endShareRequest.setParams(channelId);
    NetManager.getInstance().enqueue(endShareRequest);
  }

  /**
   * 设置ppt当前页码
   */
  public static void setPptPage(String channelId, int currentPageIndex, Response.ResponseCallback<Void> callback) {
    // PPTSetPageRequest also stamps the current time into its body when it is serialised.
    PPTSetPageRequest pptSetPageRequest = new PPTSetPageRequest(callback);
    pptSetPageRequest.setParams(channelId, currentPageIndex);
    NetManager.getInstance().enqueue(pptSetPageRequest);
  }

  /**
   * 获取文件转换图信息
   */
  public static void getShareInfo(String channelId, int showImageList, Response.ResponseCallback<PPTInfoBean> callback) {
    // showImageList is passed through as an int flag, not a boolean.
    GetShareInfoRequest getShareInfoRequest = new GetShareInfoRequest(callback);
    getShareInfoRequest.setParams(channelId, showImageList);
    NetManager.getInstance().enqueue(getShareInfoRequest);
  }
}
