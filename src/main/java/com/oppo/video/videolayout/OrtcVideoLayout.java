/*
 * Builds a participant tile: it inflates a fixed layout into itself, then exposes the name label,
 * video render view, bottom control bar and audio volume bar through null-checked setters. Clicks
 * on the two toggle buttons in the control bar flip a local enabled flag, swap the button
 * background and report the resulting mute state to a weakly held listener. muteAudio lets callers
 * push the audio state in without notifying that listener, so later clicks toggle from whatever
 * state was last set.
 */
package com.oppo.video.videolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.call.res.R;
import com.oplus.ortc.engine.view.VideoRenderView;

import java.lang.ref.WeakReference;

public class OrtcVideoLayout extends RelativeLayout implements View.OnClickListener{
    private TextView nameView;
    private VideoRenderView videoView;
    private boolean moveable;

    /**
     * Held weakly so this view does not keep the listener alive; when it is null or cleared,
     * button clicks change nothing.
     */
    public WeakReference<LayoutListener> listener;
    private OnClickListener mClickListener;
    private FrameLayout noSignalLayout;
    private LinearLayout controllerLayout;
    private Button muteVideoButton,muteAudioButton;
    private ViewGroup container;
    private ProgressBar audioVolumeBar;
    /**
     * Both flags start enabled, so the first click on either button turns it off and reports mute
     * as true.
     */
    private boolean mEnableAudio = true;
    private boolean videoEnabled = true;

    public OrtcVideoLayout(Context context) {
        this(context, null);
    }

    public OrtcVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        // With attachToRoot true, inflate returns this layout itself, so container is this view
        // and the lookups below search the inflated children.
        container = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_video_view_group,this,true);
        nameView=container.findViewById(R.id.name);
        videoView=container.findViewById(R.id.ortc_video_view);
        noSignalLayout=container.findViewById(R.id.ortc_fl_no_signal);
        controllerLayout=container.findViewById(R.id.ortc_ll_controller);
        muteVideoButton=container.findViewById(R.id.mute_video);
        audioVolumeBar=container.findViewById(R.id.ortc_pb_audio);
        // Both toggle buttons route to onClick, which tells them apart by view id.
        muteVideoButton.setOnClickListener(this);
        muteAudioButton=container.findViewById(R.id.mute_audio);
        muteAudioButton.setOnClickListener(this);

    }

    public VideoRenderView getVideoView() {
        return videoView;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // A copy is kept before passing the listener to the superclass.
        mClickListener = l;
        super.setOnClickListener(l);
    }

    public void setMoveable(boolean moveable) {
        this.moveable = moveable;
    }

    public void setName(String name) {
        if (nameView != null) {
            nameView.setText(name);
        }
    }

    @Override
    public void onClick(View v) {
        // If no live listener exists, the click is ignored entirely: neither the flag nor the
        // button background changes.
        LayoutListener listener = null;
        if (this.listener != null) {
            listener = this.listener.get();
        }
        if (listener != null) {
            int id=v.getId();
            if (id==R.id.mute_video){//主持人开关视频
                videoEnabled=!videoEnabled;
                if(videoEnabled){
                    v.setBackgroundResource(R.drawable.remote_video_enable);
                }else {
                    v.setBackgroundResource(R.drawable.remote_video_disable);
                }
                // The listener gets the inverse of the new state: starting enabled, one click sets
                // videoEnabled false and reports mute as true.
                listener.onVideoToggled(this,!videoEnabled);
            }else if(id==R.id.mute_audio){//主持人静音
                mEnableAudio=!mEnableAudio;
                if(mEnableAudio){
                    v.setBackgroundResource(R.drawable.remote_audio_enable);
                }else {
                    v.setBackgroundResource(R.drawable.remote_audio_disable);
                }
                listener.onAudioToggled(this,!mEnableAudio);
            }
        }
    }
    /**
     * Updates only the flag and background; the listener is not called. After muteAudio(true), the
     * next click re-enables audio and reports mute as false.
     */
    public void muteAudio(boolean muted) {
        mEnableAudio=!muted;
        if(mEnableAudio){
            muteAudioButton.setBackgroundResource(R.drawable.remote_audio_enable);
        }else {
            muteAudioButton.setBackgroundResource(R.drawable.remote_audio_disable);
        }
    }

    public void setIVideoLayoutListener(LayoutListener listener) {
        // A null argument clears the reference rather than wrapping null.
        if (listener == null) {
            this.listener = null;
        } else {
            this.listener = new WeakReference<>(listener);
        }
    }

    public interface LayoutListener {
        void onAudioToggled(OrtcVideoLayout videoLayout, boolean mute);//会议室音频返回参数  第一个参数就是OrtcVideoLayout  第二个参数是否需要 静音
        void onVideoToggled(OrtcVideoLayout videoLayout,boolean mute);//会议室视频返回参数
    }

    public void setBottomControllerVisibility(int visibility) {
        if (controllerLayout != null) {
            controllerLayout.setVisibility(visibility);
        }
    }

    public void setNameVisibility(int visibility) {
        if (nameView != null) {
            nameView.setVisibility(visibility);
        }
    }
    public void setAudioVolumeProgress(int volume) {
        if(audioVolumeBar!=null){
            // The value goes straight to the ProgressBar, which clamps it to its own range.
            audioVolumeBar.setProgress(volume);
        }
    }

    public void setVideoViewVisibility(int visibility) {
        if (videoView != null) {
            videoView.setVisibility(visibility);
        }
    }
}
