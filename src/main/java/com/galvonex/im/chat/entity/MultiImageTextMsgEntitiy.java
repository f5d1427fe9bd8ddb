package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * An image-and-text message with more than one article; the articles are the attaches of
 * ImageTextMsgEntity.
 */
public class MultiImageTextMsgEntitiy extends ImageTextMsgEntity {

    public MultiImageTextMsgEntitiy(RecMessageItem originItem) {
        super(originItem);
    }
}
