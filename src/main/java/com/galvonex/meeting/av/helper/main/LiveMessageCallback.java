package com.galvonex.meeting.av.helper.main;

import com.tencent.ilivesdk.listener.ILiveMessageListener;

/**
 * <p>
 * IM消息相关事件回调，主要用来处理IM回调的纯文本消息({@link #onTextMessage(String, String)})
 * 和IM回调的自定义内容消息({@link #onCmdMessage(String, int, String)})
 *
 * </p>
 */

public interface LiveMessageCallback extends ILiveMessageListener {
    /**
     * 用户收到相关IM消息时回调的接口
     * <p>
     * 主要用来处理纯文本内容的信息
     *
     * </p>
     *
     * @param senderUid 消息发送方Uid
     * @param text      消息内容
     */
    void onTextMessage(String senderUid, String text);

    /**
     * 用户收到相关IM消息时回调的接口
     *
     * @param senderUid 消息发送方
     * @param action    发送方写入的操作类型
     * @param params    操作类型相关的附带参数
     */
    void onCmdMessage(String senderUid, int action, String params);

}
