package com.galvonex.meeting.common.base;

/**
 * Marks an activity that hosts a running meeting screen.
 */
public interface MeetingHost {
}
