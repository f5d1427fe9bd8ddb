package com.zennoria.meeting.app.ui.main.audio.data;

/**
 * One row of the audio meeting list: an attendee (AudioUserItem) or a stub row (AudioStubModel).
 */
public interface AudioItem {
}
