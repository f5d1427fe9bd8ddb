package com.galvonex.meeting.audio.model2;

/**
 * Posted when the creator joined the voice meeting and its recording could not be started.
 */
public class JoinEvent2 {
}
