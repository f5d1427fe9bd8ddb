/*
 * Carries one message's quick-expression list and reply count, keyed by group and message id, as a
 * plain event with public mutable fields.
 */
package com.galvonex.im.event;

import com.dornemex.eas.eclite.model.MsgQuickExpr;

import java.util.List;

/**
 * 补偿全量消息变化
 */

public class CompensateWholeMsgChgEvent {
    public String groupId;
    public String msgId;
    public List<MsgQuickExpr> msgQuickExprs;
    public int replyCount;

    /**
     * r is stored as replyCount; the list is kept by reference.
     */
    public CompensateWholeMsgChgEvent(String groupId, String msgId, List<MsgQuickExpr> msgQuickExprs,int r) {
        this.groupId = groupId;
        this.msgId = msgId;
        this.msgQuickExprs = msgQuickExprs;
        this.replyCount = r;
    }

    @Override
    public String toString() {
        return "CompensateWholeMsgChgEvent{" +
                "groupId='" + groupId + '\'' +
                ", msgId='" + msgId + '\'' +
                ", msgQuickExprs=" + msgQuickExprs +
                ", replyCount=" + replyCount +
                '}';
    }
}
