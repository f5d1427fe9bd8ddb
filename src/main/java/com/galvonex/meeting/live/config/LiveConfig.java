package com.galvonex.meeting.live.config;

/**
 * Settings of the live meeting feature.
 */
public interface LiveConfig {
    /** Whether live meetings may be used at all. */
    boolean isEnable();
}
