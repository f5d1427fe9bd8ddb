/*
 * Receives a member's stream change and whether video is present.
 */
package com.galvonex.meeting.av.callback;

import com.galvonex.meeting.av.widget.VideoParams;

/**
 * 腾讯云音视频，成员流状态更改回调
 */
public interface TencentMemberStatusCallback {
    void onChanged(VideoParams params, boolean hasVideo);
}
