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
    void becomeLiveGuest();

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
    void logout(MeetingCallback callback);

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
    void createRoom2(int roomId, String hostRole, boolean mirrorEffect, boolean autoRender, MeetingCallback callback);

    /**
     * 加入会议
     *
     * @param type       会议类型
     * @param roomId     房间ID
     * @param enableMic  是否启用麦克风
     * @param enableMute 是否启用静音
     * @param callback   各阶段会议任务的回调接口
     */
    void joinRoom3(int roomId, String hostId, String role, boolean autoEnableVideo, boolean autoRender, MeetingCallback callback);

    /**
     * 离开房间
     */
    void leaveRoom();

    /**
     * 关闭房间
     */
    void quitRoom2(MeetingCallback callback);

    /**
     * 切换摄像头（前后置）
     */
    void switchCamera();

    /**
     * 打开或关闭扬声器
     */
    void enableBeauty2();

    /**
     * 打开麦克风
     */
    void enableMic2(boolean enable);

    /**
     * 关闭麦克风
     */
    void downVideo();

    /**
     * 设置麦克风静音
     *
     * @param mute 是否静音
     */
    void enableScreenShare(boolean enable, MeetingCallback callback);

    /**
     * 设置摄像头黑屏
     *
     * @param black 摄像头黑屏
     */
    void updateVideoMirror(ILiveRootView rootView);

    /**
     * 打开摄像头
     */
    void enableCamera2(boolean open);

    /**
     * 关闭摄像头
     */
    void disableAllMemberVideo();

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
    boolean isNetworkGood();

    /**
     * 是否开启麦克风
     *
     * @return 是否开启麦克风
     */
    boolean isMicOn();

    /**
     * 是否开启摄像头
     *
     * @return 是否开启摄像头
     */
    boolean isScreenSharing();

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
    ILiveRootView[] getRoomViews();

    /**
     * 设置视频界面视图集合
     *
     * @param views 视频界面视图集合
     */
    void initRootViews(ILiveRootView[] views);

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
    void initRootView(ILiveRootView view);

    /**
     * 删除单个视频界面视图
     *
     * @param view 视频界面视图
     */
    void updateFrontCameraForViews();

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
    String getMyUserId2();

    /**
     * 判断房间信息是否匹配
     *
     * @param roomId  房间ID
     * @param groupId 会议组ID
     * @return 房间信息是否匹配
     */
    boolean isSameUser(String user, String sig);

    /**
     * 添加会议回调接口
     *
     * @param callback 会议回调接口
     */
    void becomeMaster();

    /**
     * 获取房间监听管理器
     *
     * @return 房间监听管理器
     */
    RoomEventListener getCallbacks();

    /**
     * 判断其他成员的视频状态
     *
     * @param id       成员ID
     * @param srcTyple 视频源类型
     * @return 是否可用
     */
    boolean hasMemberView(String id, int srcTyple);

    /**
     * 获取成员集合
     *
     * @return 参会人员集合
     */
    Set<VideoParams> getMemberViews();

    /**
     * 添加成员
     *
     * @param addMember 欲添加成员
     */
    void requestMemberVideo(VideoParams addMember);

    /**
     * 移除成员
     *
     * @param removeMember 欲移除的成员
     */
    boolean containsMember(VideoParams removeMember);

    /**
     * 查找房间内的成员
     *
     * @param id 成员ID
     * @return 视频界面视图参数
     */
    VideoParams findMember(String id);
}
