package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A smart document message (msgType 17): a shared light app page whose title is the document's
 * name, opened at webpageUrl.
 */
public class SmartDocumentEntity extends AppShareMsgEntity {

    public SmartDocumentEntity(RecMessageItem originItem) {
        super(originItem);
    }
}
