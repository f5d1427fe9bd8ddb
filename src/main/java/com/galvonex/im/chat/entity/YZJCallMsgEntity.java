package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A call record message (msgType 1 or 101); its holder reads the call details from paramJson.
 */
public class YZJCallMsgEntity extends RecMessageItem {

    public YZJCallMsgEntity(RecMessageItem originItem) {
        super(originItem);
    }
}
