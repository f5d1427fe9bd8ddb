/*
 * A small video tile that shows either a member's avatar with a looping loading animation or a
 * rendered video stream, with an optional label naming the screen sharer or the meeting creator.
 * bindParticipant stores the member and shows the avatar only for the local user. showVideo hides
 * the avatar and animation, applies the render params and sets orientation: local streams use auto
 * orientation, while remote ones get a fixed landscape angle that updateRotation can later adjust.
 * close tears the whole tile down, whereas hideVideo and showVideoIfRendering toggle only the
 * render view.
 */
package com.galvonex.meeting.live.busi.ing.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ImageSizeUtils;
import com.tencent.ilivesdk.view.BaseVideoView;
import com.galvonex.meeting.av.helper.main.MeetingAvManager;
import com.galvonex.meeting.av.rotation.RotationHelper;
import com.galvonex.meeting.av.widget.MyILiveRootView;
import com.galvonex.meeting.av.widget.VideoParams;
import com.galvonex.meeting.common.model.ConnectMember;
import com.galvonex.meeting.live.LiveResources.LiveIds;
import com.galvonex.meeting.live.LiveResources.LiveLayouts;
import com.galvonex.meeting.live.LiveResources.LiveStrings;
import com.galvonex.meeting.live.LiveResources.LiveVectors;

/**
 * 视频小画面
 */

public class LiveSubVideo extends FrameLayout {
    private MyILiveRootView liveRootView;
    private ImageView avatarView;
    private ImageView animView;
    private TextView creatorView;

    private AnimationDrawable loadingAnim;

    private ConnectMember participant;

    public LiveSubVideo(@NonNull Context context) {
        super(context);
        init(null);
    }

    public LiveSubVideo(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LiveSubVideo(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }


    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(LiveLayouts.meeting_ly_live_sub, this, true);
        liveRootView = findViewById(LiveIds.meeting_ly_live_sub_root);
        avatarView = findViewById(LiveIds.meeting_ly_live_sub_avatar);
        creatorView = findViewById(LiveIds.meeting_ly_live_sub_creator);
        animView = findViewById(LiveIds.meeting_ly_live_sub_anim);
        // The layout must give the anim view an AnimationDrawable background, or this cast fails;
        // setOneShot(false) makes it loop until showVideo stops it.
        loadingAnim = (AnimationDrawable) animView.getBackground();
        loadingAnim.setOneShot(false);

        // Auto orientation and rotation start off and are switched per stream in showVideo; both
        // orientation cases render with SCALE_TO_FIT.
        liveRootView.setAutoOrientation(false);
        liveRootView.setRotate(false);
        liveRootView.setSameDirectionRenderMode(BaseVideoView.BaseRenderMode.SCALE_TO_FIT);
        liveRootView.setDiffDirectionRenderMode(BaseVideoView.BaseRenderMode.SCALE_TO_FIT);
    }

    /**
     * Only a local member gets the avatar here, so a remote member's tile keeps whatever the child
     * views already show. The member must be non-null with a person detail when isLocal is true,
     * because showAvatar reads its photo URL.
     */
    public void bindParticipant(ConnectMember member, boolean isLocal, boolean isOwner, boolean isSharer) {
        this.participant = member;
        setVisibility(View.VISIBLE);
        if (isLocal)
            showAvatar();
        updateCreatorLabel(isOwner, isSharer);
    }

    private void showAvatar() {
        avatarView.setVisibility(View.VISIBLE);
        String url = ImageSizeUtils.adjustImageSize(participant.getPersonDetail().getPhotoUrl());
        ImageLoader.loadImage(getContext(), url, avatarView, LiveVectors.common_img_people);
        animView.setVisibility(View.VISIBLE);
        // The guard avoids restarting an animation that is already running when the tile is
        // rebound.
        if (!loadingAnim.isRunning()) {
            loadingAnim.start();
        }
    }

    public void showVideo(VideoParams params, boolean isCreator, boolean isSharer) {
        setVisibility(View.VISIBLE);
        // The avatar and animation are cleared before the render view is shown, so the video never
        // sits under the placeholder.
        avatarView.setVisibility(View.GONE);
        if (loadingAnim.isRunning()) {
            loadingAnim.stop();
        }
        animView.setVisibility(View.GONE);

        liveRootView.setVisibility(View.VISIBLE);
        liveRootView.setRenderParams(params);
        // A local stream follows the device through auto orientation; a remote stream is turned
        // once here and later by updateRotation.
        if (liveRootView.getVideoView().isLocal()) {
            liveRootView.setAutoOrientation(true);
        } else {
            liveRootView.setAutoOrientation(false);
            // 远端画面按当前屏幕方向旋转
            liveRootView.getVideoView().setRotation(RotationHelper.getLandscapeAngle(((Activity) getContext()).getRequestedOrientation()));
        }
        updateCreatorLabel(isCreator, isSharer);
    }

    private void updateCreatorLabel(boolean isCreator, boolean isSharer) {
        // Sharer wins over creator: with isCreator=true and isSharer=true the label shows the
        // screen-sharer text.
        if (isSharer) {
            creatorView.setVisibility(View.VISIBLE);
            creatorView.setText(LiveStrings.meeting_screen_sharer);
        } else if (isCreator) {
            creatorView.setVisibility(View.VISIBLE);
            creatorView.setText(LiveStrings.meeting_creator);
        } else {
            creatorView.setVisibility(View.GONE);
        }
    }

    public void close() {
        // closeVideo runs first, then every child and the tile itself are set to GONE, so a later
        // showVideo or bindParticipant must make them visible again.
        liveRootView.closeVideo();
        liveRootView.setVisibility(View.GONE);
        avatarView.setVisibility(View.GONE);
        creatorView.setVisibility(View.GONE);
        animView.setVisibility(View.GONE);
        setVisibility(View.GONE);
    }

    public void updateRotation(int rotation) {
        // Local streams are skipped because they rotate through auto orientation; remote views
        // that are not rendering are left alone.
        if (!liveRootView.getVideoView().isLocal() && liveRootView.isRendering()) {
            // The current view rotation goes through RotationHelper.getPortraitAngle, and the
            // incoming rotation is added on top of that base angle.
            int fixedAngle = RotationHelper.getPortraitAngle(liveRootView.getVideoView().getRotation());
            liveRootView.getVideoView().setRotation(fixedAngle + rotation);
        }
    }

    public void setOnClickVideoListener(final OnVideoClickListener listener) {
        liveRootView.setGestureListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Reports the identifier and source type of whatever stream the root view
                // currently holds; the listener must be non-null, since it is called without a
                // check.
                listener.onVideoClick(liveRootView.getIdentifier(), liveRootView.getVideoSrcType());
                return super.onSingleTapConfirmed(e);
            }
        });
    }


    public void setZOrderMediaOverlay(boolean needOverLay) {
        liveRootView.setZOrderMediaOverlay(needOverLay);
    }

    public interface OnVideoClickListener {
        void onVideoClick(String identifier, int videoSrcType);
    }

    public MyILiveRootView getLiveRootView() {
        return liveRootView;
    }

    public void hideVideo() {
        liveRootView.setVisibility(View.GONE);
    }

    public void showVideoIfRendering() {
        // The render view is shown again only if it is still rendering and MeetingAvManager still
        // has a view for the same identifier and source type.
        if (liveRootView.isRendering()
                && MeetingAvManager.getInstance().hasMemberView(liveRootView.getIdentifier(), liveRootView.getVideoSrcType())) {
            liveRootView.setVisibility(View.VISIBLE);
        }
    }
}
