/*
 * Adds nothing to MeetingEngineCallback; MeetingEventAdapter and MeetingEventSet implement it.
 */
package com.zennoria.meeting.app.control;

import com.zennoria.meeting.sdk.basis.MeetingEngineCallback;

public interface MeetingListener extends MeetingEngineCallback {
}
