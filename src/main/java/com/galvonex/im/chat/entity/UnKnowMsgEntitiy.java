package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A message of a type this version does not know; it is shown with a hint to upgrade.
 */
public class UnKnowMsgEntitiy extends RecMessageItem {

    public UnKnowMsgEntitiy(RecMessageItem originItem) {
        super(originItem);
    }
}
