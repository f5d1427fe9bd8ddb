package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A file message whose file is a video (ftype 3); it keeps the file fields of FileMsgEntity.
 */
public class VideoMsgEntity extends FileMsgEntity {

    public VideoMsgEntity(RecMessageItem originItem) {
        super(originItem);
    }
}
