package com.zennoria.meeting.sdk.basis;

/** One uid's video stream statistics, as display text. */
public class VideoStatsInfo {
    private final String displayText;

    public VideoStatsInfo(String displayText) {
        this.displayText = displayText;
    }

    public String getDisplayText() {
        return displayText;
    }
}
