/*
 * Drives the assistant screen's microphone button and its two voice visualizers, binding the views
 * and loading the animations as soon as it is built. Callers start things with playOpenAnim or
 * startVoiceAnim, feed both visualizers the same level through setVoiceVolume, lock the button
 * during setRotating(true), and stop the open animation and visualizers with end. The rotate
 * animation's listener keeps the button selected for as long as it runs. The views are looked up
 * at construction, so the activity's layout must already be set.
 */
package com.galvonex.assistant.ui;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnedex.im.R;

public class MicButtonController {
    private ImageView openButton;

    private VoiceView voiceView;
    private VoiceView voiceViewInner;
    private Activity activity;
    private Animation rotateAnim;
    private Animation tipAnim;
    private Animation openAnim;
    private RelativeLayout bottomLayout;
    private boolean initialized;

    private boolean animPaused = true;

    /**
     * Views are bound before the animations are loaded, so the rotate listener's openButton field
     * is set before that animation can run.
     */
    MicButtonController(Activity activity) {
        this.activity = activity;
        initView();
        initAnimations();
    }

    private void initAnimations() {
        rotateAnim = AnimationUtils.loadAnimation(activity, R.anim.assistant_ring_rotate);
        // Each repeat starts from the beginning.
        rotateAnim.setRepeatMode(Animation.RESTART);
        // The button shows its selected state from the start of the rotation and reverts when the
        // animation ends.
        rotateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                openButton.setSelected(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                openButton.setSelected(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        openAnim = AnimationUtils.loadAnimation(activity, R.anim.assistant_ring_open);

        tipAnim = AnimationUtils.loadAnimation(activity, R.anim.assistant_tip);
        // One run takes 300 ms after a 200 ms delay, so it finishes 500 ms after it is started.
        tipAnim.setDuration(300);
        tipAnim.setStartOffset(200);
    }

    private void initView() {
        openButton = activity.findViewById(R.id.act_assistant_btn_open);
        voiceView = activity.findViewById(R.id.act_assistant_vv);
        voiceViewInner = activity.findViewById(R.id.act_assistant_vv_in);
        bottomLayout = activity.findViewById(R.id.act_assistant_rl_bottom);
        // The listening tip is hidden once here and not kept in a field, so nothing later can show
        // it again.
        TextView micTipView = activity.findViewById(R.id.act_assistant_open_state_listening);
        initialized = true;
        micTipView.setVisibility(View.GONE);
    }

    void setBottomVisible(boolean visible) {
        // Clearing first means the new visibility is not overridden by an animation still acting
        // on the layout.
        bottomLayout.clearAnimation();
        bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);


    }

    void setOpenClickListener(View.OnClickListener listener) {
        openButton.setOnClickListener(listener);
    }

    void playOpenAnim() {
        openButton.startAnimation(openAnim);
        resumeAnimState();
    }

    void startVoiceAnim() {
        voiceView.open();
        voiceViewInner.open();
        resumeAnimState();
    }

    /**
     * Clears the selection, cancels the open animation and closes the inner visualizer before the
     * outer one. A running rotation keeps going until setRotating(false) or destroy.
     */
    public void end() {
        openButton.setSelected(false);
        openAnim.cancel();
        voiceViewInner.close();
        voiceView.close();
        pauseAnimState();
    }

    /**
     * Does nothing before initView has run; otherwise sets animPaused to true only when it was
     * false, so repeated calls leave it unchanged.
     */
    private void resumeAnimState() {
        if (!initialized) {
            return;
        }
        if (animPaused) {
            return;
        }
        animPaused = true;
    }

    /**
     * The reverse of resumeAnimState: sets animPaused to false only when it was true, also guarded
     * by initialized.
     */
    private void pauseAnimState() {
        if (!initialized) {
            return;
        }
        if (!animPaused) {
            return;
        }
        animPaused = false;
    }

    void setVoiceVolume(float volume) {
        voiceView.setVolume(volume);
        voiceViewInner.setVolume(volume);
    }

    /**
     * The button is disabled while rotating so it cannot be clicked. Passing false re-enables it
     * and clears whatever animation the button holds, the open animation included.
     */
    void setRotating(boolean rotating) {
        if (rotating) {
            openButton.setEnabled(false);
            openButton.startAnimation(rotateAnim);
        } else {
            openButton.setEnabled(true);
            openButton.clearAnimation();
        }
    }

    void setOpenEnabled(boolean enabled) {
        openButton.setEnabled(enabled);
    }

    public void destroy() {
        openAnim.cancel();
        rotateAnim.cancel();
    }
}
