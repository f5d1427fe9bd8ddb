/*
 * Container for one group-call participant's video. It inflates peer_view_container into itself,
 * keeps its video_renderer_container child for the renderer, and stores the id of the video
 * consumer it shows. Measurement forces the view square, taking the width from the parent and
 * using it as the height. Frame resolution changes reported by the renderer are only logged.
 */
package com.oppo.video.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.video.res.R;
import com.oplus.ortc.engine.view.VideoRenderView;
import com.galvonex.log.Logger2;

public class GroupChatVideoView extends RelativeLayout implements VideoRenderView.FrameResolutionListener {

    // 布局填充器，用于加载xml布局资源
    private LayoutInflater mLayoutInflater = null;

    // 视频流的父容器
    private RelativeLayout videoContainer = null;

    private View peerView = null;

    // 视频渲染视图
    private VideoRenderView videoRenderView = null;

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private int frameWidth = -1;
    private int frameHeight = -1;

    private int mMaxWidth = -1;
    private int mMaxHeight = -1;

    private String videoConsumerId;

    public String getVideoConsumerId() {
        return videoConsumerId;
    }

    public void setVideoConsumerId(String videoConsumerId) {
        this.videoConsumerId = videoConsumerId;
    }

    public VideoRenderView getVideoRenderView(){
        return videoRenderView;
    }


    @Override
    public void onFrameResolutionChanged(int width, int height) {
        // Only logs; the view's size does not follow the frame size.
        Logger2.debug(TAG, "onFrameResolutionChanged: " + width + "x" + height);
    }

    private static final String TAG = "GroupChatVideoView";

    public GroupChatVideoView(Context context) {
        super(context);
        initView(context, R.layout.peer_view_container, R.id.video_renderer_container);
    }

    public GroupChatVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, R.layout.peer_view_container, R.id.video_renderer_container);
    }

    public GroupChatVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, R.layout.peer_view_container, R.id.video_renderer_container);
    }

    /**
     * Returns false and inflates nothing when the context is null. Otherwise it attaches the
     * layout directly to this view and looks up the renderer container inside it.
     */
    private boolean initView(Context context, int res,int resViewContainer) {
        if (context == null) {
            Logger2.warn(TAG, "init failed, context is null");
            return false;
        }

        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LayoutInflater.from(context).inflate(res, this, true);

        this.videoContainer = findViewById(resViewContainer);

        return true;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // getDefaultSize yields the spec size for EXACTLY and AT_MOST and 0 for UNSPECIFIED.
        int measureWidth  = getDefaultSize(0, widthMeasureSpec);
        int measureHeight = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(measureWidth,measureHeight);

        int width  = getMeasuredWidth();
        getMeasuredHeight();

        // Square view: height follows the measured width
        int sizeSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // super.onMeasure sets the final measured size from these specs, replacing the one set
        // above, and measures all children against it. For example, a 540 px exact width with a
        // 900 px at-most height ends as 540x540.
        super.onMeasure(sizeSpec, sizeSpec);
    }


}
