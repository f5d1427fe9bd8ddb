package com.galvonex.mediapicker.bean;

import java.io.Serializable;

/**
 * A video from the media store: its length in ms and the row id of its thumbnail.
 */
public class VideoFile extends BMediaFile implements Serializable {
    private long duration;
    private long videoThumbId;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getVideoThumbId() {
        return videoThumbId;
    }

    public void setVideoThumbId(long videoThumbId) {
        this.videoThumbId = videoThumbId;
    }
}
