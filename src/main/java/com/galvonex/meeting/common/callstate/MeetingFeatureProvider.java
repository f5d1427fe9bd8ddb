/*
 * Lets the meeting code switch a host feature on or off.
 */
package com.galvonex.meeting.common.callstate;

public interface MeetingFeatureProvider {
    void setFeatureEnabled(boolean enable);
}
