/*
 * Lists the commands a meeting listener can receive. Some carry a username, the main-screen switch
 * also carries a user role, the invitation carries a list of strings, and the rest have no
 * arguments. CmdCallbackAdapter gives each one a logging-only default.
 */
package com.galvonex.meeting.av.callback;

import java.util.List;

/**
 * 腾讯云的指令回调，封装便于管理
 */

public interface TencentCmdCallback {

    //全员广播
    void onBroadcastAskExit(String username);

    /*对方主动请求连线*/
    void onRequestConnect(String username);

    void onRejectConnect(String username);

    void onEnterRoom(String username);

    void onExitRoom(String username);

    void onDownVideo(String username);

    //切换其他的主流视频
    void onChangeMainScreen(String username, int userRole);

    void onAgreeConnect();

    void onInviteConnect();

    void onClosedSpeakResult();

    void onAskMute();

    //   请求退出连线，比如主持人说：“收起视频呗”
    void onAskDown();

    void onAskExit();

    void onAskCloseSpeaker();

    void onInvitePeople(List<String> invitePeoples);

}
