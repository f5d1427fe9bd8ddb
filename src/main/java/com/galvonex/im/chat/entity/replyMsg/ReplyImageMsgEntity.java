package com.galvonex.im.chat.entity.replyMsg;

import com.galvonex.im.chat.entity.TextMsgEntity;

/**
 * A text reply to an image message (replyType 2); the reply fields stay those of TextMsgEntity.
 */
public class ReplyImageMsgEntity extends TextMsgEntity {

    public ReplyImageMsgEntity(TextMsgEntity src) {
        super(src);
    }
}
