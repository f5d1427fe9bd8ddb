package com.galvonex.meeting.av.helper.main;

import com.tencent.TIMConnListener;
import com.tencent.ilivesdk.ILiveMemStatusLisenter;
import com.tencent.ilivesdk.listener.ILiveEventHandler;
import com.tencent.ilivesdk.listener.ILiveMessageListener;
import com.galvonex.meeting.av.callback.RoomStateListener;
import com.galvonex.meeting.av.callback.TencentCmdCallback;
import com.galvonex.meeting.av.callback.TencentMemberStatusCallback;
import com.galvonex.meeting.av.callback.TencentMsgCallback;
import com.galvonex.meeting.av.widget.VideoParams;

/**
 * <p>
 * 保存房间事件分发管理的接口，有管理各个事件监听器的接口
 * 和各个事件回调接口的getter方法
 *
 * </p>
 */

public interface RoomEventListener {
    /**
     * 添加会议事件监听器
     * @param listener 会议事件监听器接口
     * @return 房间监听注册管理器
     */
    RoomEventListener addMeetingListener(TencentCmdCallback listener);

    /**
     * 移除会议事件监听器
     * @param listener 会议事件监听器接口
     * @return 房间监听注册管理器
     */
    RoomEventListener removeMeetingListener(TencentCmdCallback listener);

    /**
     * 添加IM消息事件监听器
     * @param listener IM消息事件监听器接口
     * @return 房间监听注册管理器
     */
    RoomEventListener addMessageListener(TencentMsgCallback listener);

    /**
     * 移除IM消息事件监听器
     * @param listener IM消息事件监听器接口
     * @return 房间监听注册管理器
     */
    RoomEventListener removeMessageListener(TencentMsgCallback listener);

    /**
     * 添加房间状态事件监听器
     * @param watcher 房间状态事件监听器接口
     * @return 房间监听注册管理器
     */
    RoomEventListener addRoomEventListener(RoomStateListener watcher);

    /**
     * 移除房间状态事件监听器
     * @param watcher 房间状态事件监听器接口
     * @return 房间监听注册管理器
     */
    RoomEventListener removeRoomEventListener(RoomStateListener watcher);

    /**
     * 添加成员状态变动监听
     * @param statusCallback 成员状态变动监听接口
     * @return 房间监听注册管理器
     */
    RoomEventListener addMemberStatusListener(TencentMemberStatusCallback statusCallback);

    /**
     * 移除成员状态变动监听
     * @param statusCallback 成员状态变动监听接口
     * @return 房间监听注册管理器
     */
    RoomEventListener removeMemberStatusListener(TencentMemberStatusCallback statusCallback);

    /**
     * 成员状态变动时通知各个成员状态监听器
     * @param params 成员视频参数
     * @param connected 成员状态开启为true，关闭为false
     */
    void notifyMemberStatusChanged(VideoParams params, boolean connected);

    /**
     * 获取腾讯云IM消息连接状态改变事件回调接口
     * @return 腾讯云IM消息连接状态改变事件回调接口
     */
    TIMConnListener getConnListener();

    /**
     * 获取腾讯云IM消息成员状态改变事件回调接口
     * @return 腾讯云IM消息成员状态改变事件回调接口
     */
    ILiveMemStatusLisenter getMemStatusListener();

    /**
     * 获取腾讯云IM消息事件回调接口
     * @return 腾讯云IM消息事件回调接口
     */
    ILiveMessageListener getMessageListener();

    /**
     * 获取腾讯云房间事件回调接口
     * @return 腾讯云房间事件回调接口
     */
    ILiveEventHandler getEventHandler();
}
