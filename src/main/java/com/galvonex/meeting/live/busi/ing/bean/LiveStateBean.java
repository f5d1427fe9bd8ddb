/*
 * Describes how a video view is bound: the video parameters to show, whether video is present, and
 * the sub-video index. Both constructors and both setters are private, so instances come only from
 * the three static factories and cannot be changed after they are built.
 */
package com.galvonex.meeting.live.busi.ing.bean;

import com.galvonex.meeting.av.widget.VideoParams;

/**
 * video绑定信息
 */
public class LiveStateBean {
    private VideoParams videoParams;
    /**
     * -1 marks that no index was given; ofVideo leaves it at -1, while ofVideoWithIndex and
     * ofIndexOnly set it.
     */
    private int subIndex = -1;
    private boolean withVideo;

    private LiveStateBean() {
    }

    private LiveStateBean(VideoParams videoParams) {
        this.videoParams = videoParams;
    }

    public static LiveStateBean ofVideo(VideoParams videoParams, boolean hasVideo) {
        final LiveStateBean bean = new LiveStateBean(videoParams);
        bean.setHasVideo(hasVideo);
        return bean;
    }

    public static LiveStateBean ofVideoWithIndex(VideoParams videoParams, boolean hasVideo, int subIndex) {
        final LiveStateBean bean = new LiveStateBean(videoParams);
        bean.setHasVideo(hasVideo);
        bean.subIndex = subIndex;
        return bean;
    }

    /**
     * Builds a binding with null video parameters and hasVideo false that carries only the slot
     * index.
     */
    public static LiveStateBean ofIndexOnly(int index) {
        final LiveStateBean bean = new LiveStateBean();
        bean.setHasVideo(false);
        bean.setSubIndex(index);
        return bean;
    }

    public int getSubIndex() {
        return subIndex;
    }

    private void setSubIndex(int subIndex) {
        this.subIndex = subIndex;
    }

    public boolean isHasVideo() {
        return withVideo;
    }

    private void setHasVideo(boolean withVideo) {
        this.withVideo = withVideo;
    }

    public VideoParams getVideoParams() {
        return videoParams;
    }

    @Override
    public String toString() {
        return "VideoViewBindInfo{" +
                "subIndex=" + subIndex +
                ", hasVideo=" + withVideo +
                ", videoParams=" + videoParams +
                '}';
    }

}
