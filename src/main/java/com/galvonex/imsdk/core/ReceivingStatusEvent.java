package com.galvonex.imsdk.core;

/**
 * The progress of a sync, posted on the EventBus: which is 0 for inner groups, 1 for external
 * groups and 2 for messages; code 10 starts, 200 is under way, 201 is done.
 */
public class ReceivingStatusEvent {
    public final int which;
    public final int code;
    public final String errorMsg;
    public final String requestId;
    public final String extra;

    public ReceivingStatusEvent(int which, int code, String errorMsg, String requestId, String extra) {
        this.which = which;
        this.code = code;
        this.errorMsg = errorMsg;
        this.requestId = requestId;
        this.extra = extra;
    }
}
