package com.galvonex.meeting.av.callback;

/**
 * 封装房间状态的回调
 */

public interface RoomStateListener {

    //房间中断重连成功时被回调
    void onNetworkConnected();

    //房间异常中断时被回调
    void onRoomDisconnect();

    //房间被解散时回调
    void onRoomDestroy();
}
