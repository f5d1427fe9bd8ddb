/*
 * Declares the callbacks a listener implements to hear of call start, connection and end, added
 * users, errors, finishing, closed streams, room joins or rejections, remote microphone changes
 * and room notices.
 */
package com.oppo.video.livecall;

import com.oplus.ortc.engine.def.UserInfo;

public interface CallUiCallback {
    void onCallStarted();

    void onCallConnected();
    void onCallEnded();

    void onUserAdded(UserInfo userInfo);

    void onError(String description);

    void onFinish();
    //媒体断开
    void onStreamClosed(String streamId);
    //拒绝房间
    void rejectRoom(String roomId);
    //加入房间
    void joinRoom(String roomId);

    //对方开关麦克风
    void onSpeakerChanged(String uid);
    //音频设备变化：耳机、蓝牙
    void onRoomNotice(String eventName);
}
