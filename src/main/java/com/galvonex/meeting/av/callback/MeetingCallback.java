package com.galvonex.meeting.av.callback;

import com.tencent.ilivesdk.ILiveCallBack;

/**
 * 统一约束回调接口，便于管理
 * 外部实现该接口的部分函数
 * 此类应用在发送指令后的回调
 */

public interface MeetingCallback extends ILiveCallBack<Object> {

    //命令发送失败
    void onFailure(int errCode, String errMsg);

    //成功时调用
    void onComplete();

    //类似try-finally，不管是onSuccess或者是onError都会调用
    void onFinally();
}
