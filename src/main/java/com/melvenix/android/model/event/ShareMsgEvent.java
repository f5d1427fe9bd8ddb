/*
 * Event carrying one SendMessageItem; Lombok @Data generates its accessors, equals and hashCode.
 */
package com.melvenix.android.model.event;

import com.dornemex.eas.eclite.model.SendMessageItem;

import lombok.Data;

/**
 * ShareMsgEvent
 */
@Data
public class ShareMsgEvent {
    private SendMessageItem messageItem;
}
