/*
 * Single callback that receives one message's parameter bean.
 */
package com.galvonex.meeting.av.callback;

import com.galvonex.meeting.av.bean.MsgParamsBean;

/**
 * 腾讯云音视频，消息回调
 */
public interface TencentMsgCallback {
    void onMsgCallback(MsgParamsBean paramsBean);
}
