/*
 * Boolean feature switches for the audio module, which AudioConfig keeps through setFlags.
 */
package com.galvonex.meeting.audio.callback;

public interface AudioFlags {

    boolean isVoiceEnabled();

    boolean isShareEnabled();



    boolean isPhoneEnabled();

    boolean isMsgEnabled();
}
