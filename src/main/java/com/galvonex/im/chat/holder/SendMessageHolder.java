package com.galvonex.im.chat.holder;

import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.SendMessageItem;

/**
 * 发送消息 封装类
 */
public class SendMessageHolder {
    private SendMessageResponse sendMessage;

    public SendMessageHolder(SendMessageResponse sendMessage) {
        this.sendMessage = sendMessage;
    }

    public SendMessageResponse getSendMessage() {
        return sendMessage;
    }

    /**
     * Returns null when no response is held, otherwise the response's own send item.
     */
    public SendMessageItem getSendMessageItem(){
        return sendMessage == null ? null: sendMessage.getSendMessageItem();
    }
}
