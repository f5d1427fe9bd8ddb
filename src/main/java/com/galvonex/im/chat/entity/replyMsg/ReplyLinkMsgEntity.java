package com.galvonex.im.chat.entity.replyMsg;

import com.galvonex.im.chat.entity.TextMsgEntity;

/**
 * A text reply to a link message (replyType 3); the reply fields stay those of TextMsgEntity.
 */
public class ReplyLinkMsgEntity extends TextMsgEntity {

    public ReplyLinkMsgEntity(TextMsgEntity src) {
        super(src);
    }
}
