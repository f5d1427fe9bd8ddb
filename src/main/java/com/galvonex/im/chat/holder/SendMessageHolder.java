package com.galvonex.im.chat.holder;

import com.dornemex.eas.eclite.message.SendMessageRequest;
import com.dornemex.eas.eclite.model.SendMessageItem;

/**
 * 发送消息 封装类
 */
public class SendMessageHolder {
    private SendMessageRequest sendMessage;

    public SendMessageHolder(SendMessageRequest sendMessage) {
        this.sendMessage = sendMessage;
    }

    public SendMessageRequest getSendMessage() {
        return sendMessage;
    }

    /**
     * Returns null when no request is held, otherwise the request's own send item.
     */
    public SendMessageItem getSendMessageItem(){
        return sendMessage == null ? null: sendMessage.getSendMessageItem();
    }
}
