/*
 * Event wrapping one quick-expression message extension.
 */
package com.galvonex.im.event;

import com.galvonex.imsdk.entity.MsgExtData;

/**
 * 快捷表情
 */
public class ReceiveQuickExprEvent {
    public MsgExtData quickExpr;

    public ReceiveQuickExprEvent(MsgExtData quickExpr) {
        this.quickExpr = quickExpr;
    }

    @Override
    public String toString() {
        // The string labels the wrapped object mc rather than quickExpr.
        return "ReceiveQuickExprEvent{" +
                "mc=" + quickExpr +
                '}';
    }
}
