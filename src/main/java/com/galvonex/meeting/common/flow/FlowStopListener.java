/*
 * Callback that the Wi-Fi change tip uses to end a flow.
 */
package com.galvonex.meeting.common.flow;

public interface FlowStopListener {

    void stopFlow();
}
