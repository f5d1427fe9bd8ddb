/*
 * Arranges a fixed pool of seven OrtcVideoLayout tiles and passes their mute clicks upward as
 * callbacks keyed by user id, sent to a weakly held RemoteToggleListener. Tile positions come from
 * VideoLayoutHelper: the corner parameter set when mCount is 4 or less, the grid set otherwise.
 * The local user's tile takes slot 0 and the other tiles fill slots from 1 in list order. The
 * first layout is posted so it runs after the constructor has returned. makeFullVideoView swaps a
 * tile with the one in slot 0 and keeps the list order matching the slot order.
 */
package com.oppo.video.videolayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class OrtcVideoLayoutManager extends RelativeLayout implements OrtcVideoLayout.LayoutListener{
    /**
     * Chooses between the two parameter sets in relayoutChildren; at its starting value of 0 the
     * corner set is used.
     */
    private int mCount = 0;
    private int mMode;

    /**
     * Always seven items; an item's list position matches its index field, and makeFullVideoView
     * keeps the two in step.
     */
    private ArrayList<VideoLayoutItem> layoutItems;
    private ArrayList<LayoutParams> smallLayoutParams, largeLayoutParams;

    public WeakReference<RemoteToggleListener> listener;

    private String mySelfUserId;//自己的id

    public OrtcVideoLayoutManager(Context context) {
        this(context, null);
    }

    public OrtcVideoLayoutManager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrtcVideoLayoutManager(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public OrtcVideoLayoutManager(Context context, AttributeSet attrs,
                                  int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        layoutItems=new ArrayList<>();
        // Each tile starts hidden, on black, with its name and controller bar hidden, and reports
        // button clicks to this manager.
        for(int i=0;i< 7; i++){
            OrtcVideoLayout layout = new OrtcVideoLayout(context);
            layout.setVisibility(View.GONE);
            layout.setBackgroundColor(Color.BLACK);
            layout.setIVideoLayoutListener(this);
            layout.setNameVisibility(View.GONE);
            layout.setBottomControllerVisibility(View.GONE);

            VideoLayoutItem videoLayoutItem = new VideoLayoutItem();
            videoLayoutItem.layout = layout;
            videoLayoutItem.index = i;
            layoutItems.add(videoLayoutItem);
        }
        mMode= 2;
        // Posted because getWidth and getHeight are still zero inside the constructor, and
        // relayoutChildren sizes its parameters from them.
        post(() -> layoutChildrenDeferred());
    }

    private void layoutChildrenDeferred() {
        relayoutChildren(true);
    }

    @Override
    public void onAudioToggled(OrtcVideoLayout videoLayout, boolean mute) {
        RemoteToggleListener remoteToggleListener = null;
        // If the listener was never set or has been collected, the toggle is dropped.
        if (this.listener != null) {
            remoteToggleListener = this.listener.get();
        }
        if (remoteToggleListener != null) {
            // Maps the clicked tile back to its item; a tile with no user assigned reports an
            // empty user id.
            VideoLayoutItem videoLayoutItem = findItemByLayout(videoLayout);
            if (videoLayoutItem != null) {
                remoteToggleListener.onUserAudioToggled(videoLayoutItem.userId,mute);
            }
        }

    }

    @Override
    public void onVideoToggled(OrtcVideoLayout videoLayout, boolean mute) {
        RemoteToggleListener remoteToggleListener = null;
        if (this.listener != null) {
            remoteToggleListener = this.listener.get();
        }
        if (remoteToggleListener != null) {
            VideoLayoutItem videoLayoutItem = findItemByLayout(videoLayout);
            if (videoLayoutItem != null) {
                remoteToggleListener.onUserVideoToggled(videoLayoutItem.userId,mute);
            }
        }

    }

    public void setIVideoLayoutListener(RemoteToggleListener listener) {
        if (listener == null) {
            this.listener = null;
        } else {
            this.listener = new WeakReference<>(listener);
        }
    }


    public interface RemoteToggleListener {
        void onUserAudioToggled(String userId, boolean disabled);//会议室所有成员对人的音频的回调

        void onUserVideoToggled(String userId, boolean disabled);//会议室所有成员对人的视频的回调
    }
    public void setMySelfUserId(String myUserId) {//把自己的id存起来
        mySelfUserId = myUserId;
    }

    public void setMuteAudioUI(boolean b) {
        // Applies to all seven tiles, including unused ones, and notifies no listener.
        for (VideoLayoutItem videoLayoutItem : layoutItems) {
            videoLayoutItem.layout.muteAudio(b);
        }
    }

    public void setVideoRenderVisibility(String userId, int visibility) {
        VideoLayoutItem item = findItemByUserId(userId);
        // An unknown user id leaves every tile unchanged.
        if (item == null) {
            return;
        }

        item.layout.setVideoViewVisibility(visibility);
    }

    private VideoLayoutItem findItemByLayout(OrtcVideoLayout videoLayout) {
        for (VideoLayoutItem videoLayoutItem : layoutItems) {
            if(videoLayoutItem.layout==videoLayout){
                return videoLayoutItem;
            }
        }
        return null;
    }
    private VideoLayoutItem findItemByUserId(String userId) {
        for (VideoLayoutItem videoLayoutItem : layoutItems) {
            // userId starts as an empty string rather than null; the first tile in list order with
            // a matching id is returned.
            if(videoLayoutItem.userId.equals(userId)){
                return videoLayoutItem;
            }
        }
        return null;
    }

    private void relayoutChildren(boolean requestLayout) {
        // Parameters are computed once from the current size and reused until either list is null
        // or empty, so a later size change does not recompute them.
        if (smallLayoutParams == null || smallLayoutParams.size() == 0 || largeLayoutParams == null || largeLayoutParams.size() == 0) {//如果有一个为空就由VideoLayoutHelper重新计算
            smallLayoutParams = VideoLayoutHelper.createCornerParams(getContext(), getWidth(), getHeight());
            largeLayoutParams = VideoLayoutHelper.createGridParams(getContext(), getWidth(), getHeight());
        }

        if (requestLayout) {
            // All children are removed and all seven tiles are added back in list order, so tiles
            // later in the list draw on top.
            removeAllViews();
            ArrayList<LayoutParams> layoutParams;
            if (mCount <= 4) {
                layoutParams = smallLayoutParams;
            } else {
                layoutParams = largeLayoutParams;
            }
            // Slot 0 is reserved for the local user, so the other tiles start at slot 1.
            int paramsIndex = 1;
            for (int i = 0; i < layoutItems.size(); i ++) {
                VideoLayoutItem item = layoutItems.get(i);
                item.layout.setMoveable(false);
                item.layout.setOnClickListener(null);
                // When mySelfUserId is null or matches no tile, no tile gets slot 0.
                if (item.userId.equals(mySelfUserId)) {//如果是自己
                    item.layout.setLayoutParams(layoutParams.get(0));
                } else {
                    // Example: with four parameter slots, the first three tiles that are not the
                    // local user's get slots 1 to 3. Later tiles keep their current params, or
                    // defaults if they have none, and are still added.
                    if (paramsIndex < layoutParams.size()) {//如果索引小于宫格数，就把不是自己的索引变为1，因为0已经被自己设置了
                        item.layout.setLayoutParams(layoutParams.get(paramsIndex));
                        paramsIndex ++;
                    }
                }
                addView(item.layout);
            }
        }
    }

    private static class VideoLayoutItem {
        public OrtcVideoLayout layout;
        /**
         * -1 before assignment; initView sets 0 to 6.
         */
        public int index = -1;
        public String userId = "";
    }
    /**
     * The click finds the tapped tile's item and promotes it to slot 0 with makeFullVideoView.
     */
    private void bindFullScreenClick(OrtcVideoLayout layout) {
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (VideoLayoutItem videoLayoutItem : layoutItems) {
                    if (videoLayoutItem.layout == v) {
                        makeFullVideoView(videoLayoutItem.index);
                        break;
                    }
                }
            }
        });
    }

    private void makeFullVideoView(int index) {
        // Index 0 is already the full tile, and indexes past the list are ignored.
        if (index <= 0 || layoutItems.size() <= index) {//不符合场景
            return;
        }
        Log.i("OrtcVideoLayoutManager", "makeFullVideoView: from = " + index);
        VideoLayoutItem fromItem = layoutItems.get(index);
        ViewGroup.LayoutParams fromParams = fromItem.layout.getLayoutParams();

        VideoLayoutItem toItem = layoutItems.get(0);
        ViewGroup.LayoutParams toParams = toItem.layout.getLayoutParams();

        // Example with index 3: the tile at 3 takes slot 0's params and index 0, and the old
        // slot-0 tile takes slot 3's params and index 3. The old tile is then made movable and
        // clickable, so tapping it swaps the two back.
        fromItem.layout.setLayoutParams(toParams);
        fromItem.index = 0;
        toItem.layout.setLayoutParams(fromParams);
        toItem.index = index;

        fromItem.layout.setMoveable(false);
        fromItem.layout.setOnClickListener(null);
        toItem.layout.setMoveable(true);
        bindFullScreenClick(toItem.layout);

        // The list is reordered so that list position and index stay equal for later lookups.
        layoutItems.set(0, fromItem);
        layoutItems.set(index, toItem);

        // Bringing each tile to the front in list order leaves the last tile in the list drawn on
        // top.
        for (int i = 0; i < layoutItems.size(); i ++) {
            bringChildToFront(layoutItems.get(i).layout);
        }
    }
}
