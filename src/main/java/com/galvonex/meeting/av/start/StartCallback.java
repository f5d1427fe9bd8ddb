package com.galvonex.meeting.av.start;

import com.galvonex.meeting.av.helper.main.LiveRole;

/**
 * Description：会议启动过程的回调
 */
public interface StartCallback {

    /**
     * 开始
     */
    void onStart();

    /**
     * Not called by MeetingStarter itself.
     */
    void onSuccess();

    /**
     * 其中一步发生错误，那么登录和进房即停止
     *
     * @param message 描述
     */
    void onFail(String message);

    /**
     * 登录完成（可能经过内部重试）
     */
    void onLoginRetry();

    /**
     * 角色
     *
     * @param lr 角色信息
     */
    void onRoleAssigned(LiveRole lr);
}
