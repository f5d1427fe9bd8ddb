package com.galvonex.meeting.av.callback;

/**
 * 会议状态回调
 */

public interface MeetingStateListener {

    //会议初始化
    void onBegin();

    //恢复会议
    void onResume();

    //进入会议
    void onEnter();

    //结束会议
    void onEnd();

    /*禁麦状态切换回调*/
    void onMuteChanged(boolean mute);
}
