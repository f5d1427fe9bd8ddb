/*
 * Event wrapping a single system message entity in a public mutable field.
 */
package com.galvonex.im.event;

import com.galvonex.im.chat.entity.SystemMsgEntity;

/**
 * 系统消息定义为消息事件
 */
public class SystemMsgEvent {
    public SystemMsgEntity systemMsg;

    public SystemMsgEvent(SystemMsgEntity systemMsg) {
        this.systemMsg = systemMsg;
    }
}
