package com.galvonex.meeting.av.helper.main;

import android.content.Context;

import com.tencent.ilivesdk.view.ILiveRootView;
import com.galvonex.meeting.av.callback.MeetingCallback;
import com.galvonex.meeting.av.widget.VideoParams;

import java.util.Set;

/**
 * <p>
 * 会议音视频相关控制类接口，用于定义音视频控制及相关房间管理的接口
 *
 * </p>
 *
 */

public interface MeetingAvController {

    /**
     * SDK初始化
     *
     * @param context 应用程序上下文对象
     */
    void init(Context context);

    /**
     * SDK初始化
     *
     * @param context 应用程序上下文对象
     * @param vendor  云服务提供商
     */
    void init(Context context, int vendor);

    /**
     * SDK反初始化
     */
    void destroy();

    /**
     * 移除会议回调接口
     *
     * @param removeCallback 会议回调接口
     */
    void removeCallback(MeetingCallback removeCallback);

    /**
     * IM后台登录
     *
     * @param userId   用户ID
     * @param userSig  用户签名
     * @param callback IM后台登录结果的回调接口
     */
    void login(String userId, String userSig, MeetingCallback callback);

    /**
     * 登出IM服务器
     */
    void logout(boolean isAfterMeeting, MeetingCallback callback);

    /**
     * 创建会议
     *
     * @param type       会议类型
     * @param groupName  会议组名
     * @param groupId    会议组ID
     * @param enableMic  是否启用麦克风
     * @param enableMute 是否启用静音
     * @param callback   各阶段会议任务的回调接口
     */
    void startMeeting(int type, String groupName, String groupId, boolean enableMic, boolean enableMute, MeetingCallback callback);

    /**
     * 加入会议
     *
     * @param type       会议类型
     * @param roomId     房间ID
     * @param enableMic  是否启用麦克风
     * @param enableMute 是否启用静音
     * @param callback   各阶段会议任务的回调接口
     */
    void joinMeeting(int type, String roomId, boolean enableMic, boolean enableMute, MeetingCallback callback);

    /**
     * 离开房间
     */
    void leaveRoom();

    /**
     * 关闭房间
     */
    void closeRoom();

    /**
     * 切换摄像头（前后置）
     */
    void switchCamera();

    /**
     * 打开或关闭扬声器
     */
    void enableSpeaker();

    /**
     * 打开麦克风
     */
    void enableMic();

    /**
     * 关闭麦克风
     */
    void disableMic();

    /**
     * 设置麦克风静音
     *
     * @param mute 是否静音
     */
    void setMicMuted(boolean mute);

    /**
     * 设置摄像头黑屏
     *
     * @param black 摄像头黑屏
     */
    void setCameraMuted(boolean black);

    /**
     * 打开摄像头
     */
    void enableCamera();

    /**
     * 关闭摄像头
     */
    void disableCamera();

    /**
     * 暂停直播
     */
    void pauseLive();

    /**
     * 继续直播
     */
    void resumeLive();

    /**
     * 是否开启扬声器
     *
     * @return 是否开启扬声器
     */
    boolean isSpeakerEnabled();

    /**
     * 是否开启麦克风
     *
     * @return 是否开启麦克风
     */
    boolean isMicEnabled();

    /**
     * 是否开启摄像头
     *
     * @return 是否开启摄像头
     */
    boolean isCameraEnabled();

    /**
     * 会议是否正在进行中
     *
     * @return 是否会议正在进行中
     */
    boolean isEnterRoom();

    /**
     * 获取视频界面视图集合
     *
     * @return 视频界面视图集合
     */
    ILiveRootView[] getVideoViews();

    /**
     * 设置视频界面视图集合
     *
     * @param views 视频界面视图集合
     */
    void addVideoViews(ILiveRootView[] views);

    /**
     * 是否开启视频
     *
     * @return 是否开启视频
     */
    boolean hasVideo();

    boolean isLogin();

    void upVideo();

    /**
     * 添加单个视频界面视图
     *
     * @param view 视频界面视图
     */
    void addVideoView(ILiveRootView view);

    /**
     * 删除单个视频界面视图
     *
     * @param view 视频界面视图
     */
    void removeVideoView(ILiveRootView view);

    /**
     * 获取房间ID
     *
     * @return 房间ID
     */
    int getRoomId();

    /**
     * 获取IM群ID
     *
     * @return IM群ID
     */
    String getImGroupId();

    /**
     * 判断房间信息是否匹配
     *
     * @param roomId  房间ID
     * @param groupId 会议组ID
     * @return 房间信息是否匹配
     */
    boolean matchesRoom(String roomId, String groupId);

    /**
     * 添加会议回调接口
     *
     * @param callback 会议回调接口
     */
    void addCallback(MeetingCallback callback);

    /**
     * 获取房间监听管理器
     *
     * @return 房间监听管理器
     */
    RoomEventListener getListenerRegistry();

    /**
     * 判断其他成员的视频状态
     *
     * @param id       成员ID
     * @param srcTyple 视频源类型
     * @return 是否可用
     */
    boolean isMemberOnline(String id, int srcTyple);

    /**
     * 获取成员集合
     *
     * @return 参会人员集合
     */
    Set<VideoParams> getMembers();

    /**
     * 添加成员
     *
     * @param addMember 欲添加成员
     */
    void addMember(VideoParams addMember);

    /**
     * 移除成员
     *
     * @param removeMember 欲移除的成员
     */
    boolean removeMember(VideoParams removeMember);

    /**
     * 查找房间内的成员
     *
     * @param id 成员ID
     * @return 视频界面视图参数
     */
    VideoParams findMember(String id);
}
