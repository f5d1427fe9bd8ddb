/*
 * Snapshot of a recording timer: either idle, or recording with a numeric progress and its display
 * text.
 */
package com.galvonex.meeting.live.busi.ing.bean;

/**
 * 计时器
 */
public class LiveTimerBean {
    private boolean recording;

    private int progress;
    private String progressText;

    public static LiveTimerBean ofRecording(int progress, String progressText) {
        return new LiveTimerBean(progress, progressText);
    }

    public static LiveTimerBean ofIdle() {
        return new LiveTimerBean();
    }

    /**
     * The idle state leaves progress at 0 and progressText null, so readers should check
     * isRecording before using either.
     */
    private LiveTimerBean() {
        recording = false;
    }

    private LiveTimerBean(int progress, String progressText) {
        recording = true;
        this.progress = progress;
        this.progressText = progressText;
    }

    public boolean isRecording() {
        return recording;
    }

    public int getProgress() {
        return progress;
    }

    public String getProgressText() {
        return progressText;
    }

}
