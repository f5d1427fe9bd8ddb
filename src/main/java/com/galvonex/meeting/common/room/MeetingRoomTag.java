/*
 * Empty marker interface that declares no methods.
 */
package com.galvonex.meeting.common.room;

public interface MeetingRoomTag {
}
