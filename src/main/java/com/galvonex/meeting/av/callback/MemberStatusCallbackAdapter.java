/*
 * Default member stream-status listener that only logs the changed stream's parameters and its
 * video flag. params must be non-null, because toString is called on it.
 */
package com.galvonex.meeting.av.callback;

import com.galvonex.log.Logger2;
import com.galvonex.meeting.av.widget.VideoParams;

/**
 * 腾讯云音视频，成员流状态更改回调
 */

public class MemberStatusCallbackAdapter implements TencentMemberStatusCallback {

    private static final String TAG = "k";

    /*onChanged有多种状态，其中之一就是当前有视频或者没有视频*/
    @Override
    public void onChanged(VideoParams params, boolean hasVideo) {
        Logger2.debug(TAG, "onChanged: " + params.toString() + "|" + hasVideo);
    }
}
