/*
 * Wraps the video SDK's root view so that every render also refreshes mirroring through
 * MeetingAvManager and remembers which stream it was asked to show. setRenderParams and refresh
 * both go through render, so mirroring is updated on each path. getRenderParams reports the last
 * explicit request or, failing that, the view's current identifier and source type.
 */
package com.galvonex.meeting.av.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.tencent.ilivesdk.view.ILiveRootView;
import com.galvonex.meeting.av.helper.main.MeetingAvManager;

public class MyILiveRootView extends ILiveRootView {
    private static final String TAG = "MyILiveRootView";
    // 通过setRenderParams设置的参数
    private VideoParams renderParams;

    public MyILiveRootView(Context context) {
        super(context);
    }

    public MyILiveRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void render(String identifier, int videoSrcType) {
        // A null identifier is dropped before the SDK sees it, so nothing is logged, rendered or
        // mirrored.
        if (identifier == null) {
            return;
        }
        Log.d(TAG, "render: " + identifier + "|" + videoSrcType);
        super.render(identifier, videoSrcType);
        // Runs after super.render so the mirror update sees the newly bound identifier and source
        // type.
        MeetingAvManager.getInstance().updateVideoMirror(this);
    }

    @Override
    public void closeVideo() {
        Log.d(TAG, "closeVideo: " + getIdentifier() + "|" + getVideoSrcType());
        super.closeVideo();
    }

    @Override
    public boolean isRendering() {
        // A view counts as rendering only when the SDK agrees and an identifier is bound; an empty
        // or null identifier yields false.
        return super.isRendering() && !TextUtils.isEmpty(getIdentifier());
    }

    public VideoParams getRenderParams() {
        // Without an explicit request, a fresh object is built from the current binding on each
        // call, so results compare by equals, not identity.
        if (renderParams == null) {
            return new VideoParams(getIdentifier(), getVideoSrcType());
        } else {
            return renderParams;
        }
    }

    public void setRenderParams(VideoParams renderParams) {
        // Stored before rendering; a null argument throws NullPointerException at getIdentifier,
        // after the field has already been set to null.
        this.renderParams = renderParams;
        render(renderParams.getIdentifier(), renderParams.getSrcType());
    }

    public void refresh() {
        String identifier = super.getIdentifier();
        // Re-rendering the same identifier also reapplies mirroring; nothing happens when no
        // identifier is bound.
        if (!TextUtils.isEmpty(identifier)) {
            render(identifier, getVideoSrcType());
        }
    }
}
