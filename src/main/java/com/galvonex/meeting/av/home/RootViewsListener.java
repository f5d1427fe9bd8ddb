/*
 * Callback that receives the video root view array each time it is updated.
 */
package com.galvonex.meeting.av.home;

import com.tencent.ilivesdk.view.ILiveRootView;

public interface RootViewsListener {

    /**
     * 视频View数组已更新
     *
     * @param rootViews 已更新的rootViews
     */
    void onViewsUpdated(ILiveRootView[] rootViews);

}
