package com.zennoria.meeting.sdk.basis;

import java.util.Map;

/** Video statistics from the engine, by uid. */
public interface VideoListener {
    void onVideoStatsChanged(Map<String, VideoStatsInfo> statsMap);
}
