package com.galvonex.meeting.audio.model2;

/**
 * Posted when the voice meeting screen comes back to the front; screens opened over it close.
 */
public class ShowMeetingEvent {
}
