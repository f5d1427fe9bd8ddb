/*
 * A full-screen guide overlay that shows two avatars and steps the user through a fixed four-step
 * sequence, driven by taps on the avatars. Each tap that matches the current step moves the shared
 * state field forward, and updateState then redraws the tips, pointers, progress rings and avatar
 * images for the new step. show() starts the looping animations and applies the saved step.
 * close() stops those animations, hides the view and then notifies the dismiss listener. One
 * ValueAnimator feeds both progress rings through setProgress, and one shake animation is shared
 * by both pointers.
 */
package com.galvonex.meeting.audio.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.util.DensityUtils;
import com.galvonex.meeting.audio.VoiceMeetingResources;
import com.galvonex.meeting.audio.ui.AudioCircleProgressView;

public class VoiceGuideView extends FrameLayout implements View.OnClickListener {

    private RelativeLayout personLayout1;
    private RelativeLayout personLayout2;
    private View spaceView1;
    private View spaceView2;
    private View spaceView3;
    private TextView tipText1;
    private TextView tipText2;
    private TextView tipAgainText;
    private TextView tipOkText;
    private ImageView avatarView1;
    private ImageView avatarView2;
    private ImageView pointerView1;
    private ImageView pointerView2;
    private AudioCircleProgressView progressView1;
    private AudioCircleProgressView progressView2;
    private Animation shakeAnimation;
    private ValueAnimator progressAnimator;
    private DismissListener dismissListener;
    private Context mContext;

    /**
     * The current step of the guide. init sets it to STATE_1, and only onClick changes it after
     * that. close() does not reset it, so a later show() picks up at the step where the user left
     * off.
     */
    private State state;

    public VoiceGuideView(Context context) {
        super(context);
        init(context);
    }

    public VoiceGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors funnel into this method. It inflates the layout straight into this
     * FrameLayout, binds the child views, sizes the spacers and wires the click targets. It also
     * builds the two animations and leaves the view GONE, so nothing appears until show() is
     * called.
     */
    private void init(Context context) {
        mContext = context;
        state = State.STATE_1;
        LayoutInflater.from(context).inflate(VoiceMeetingResources.Layouts.voice_guide_layout, this, true);
        personLayout1 = (RelativeLayout) findViewById(VoiceMeetingResources.Ids.rl_person1);
        personLayout2 = (RelativeLayout) findViewById(VoiceMeetingResources.Ids.rl_person2);
        spaceView1 = findViewById(VoiceMeetingResources.Ids.v_space1);
        spaceView2 = findViewById(VoiceMeetingResources.Ids.v_space2);
        spaceView3 = findViewById(VoiceMeetingResources.Ids.v_space3);
        tipText1 = (TextView) findViewById(VoiceMeetingResources.Ids.tv_tip1);
        tipText2 = (TextView) findViewById(VoiceMeetingResources.Ids.tv_tip2);
        tipAgainText = (TextView) findViewById(VoiceMeetingResources.Ids.tv_tip_again);
        tipOkText = (TextView) findViewById(VoiceMeetingResources.Ids.tv_tip_ok);
        avatarView1 = (ImageView) findViewById(VoiceMeetingResources.Ids.iv_avatar1);
        avatarView2 = (ImageView) findViewById(VoiceMeetingResources.Ids.iv_avatar2);
        pointerView1 = (ImageView) findViewById(VoiceMeetingResources.Ids.iv_pointer1);
        pointerView2 = (ImageView) findViewById(VoiceMeetingResources.Ids.iv_pointer2);
        // Spread the two 70dp avatars evenly across the screen width
        int space = (DensityUtils.getScreenWidth(context) - 2 * DensityUtils.dip2px(context, 70.0F)) / 3;
        // The three spacers share the width left over after both avatars, using integer division.
        // For example, a 1080px-wide screen at density 3 gives 70dp as 210px, so each spacer is
        // (1080 - 420) / 3 = 220px.
        spaceView1.getLayoutParams().width = space;
        spaceView2.getLayoutParams().width = space;
        spaceView3.getLayoutParams().width = space;
        progressView1 = (AudioCircleProgressView) findViewById(VoiceMeetingResources.Ids.cpv_avatar1);
        progressView2 = (AudioCircleProgressView) findViewById(VoiceMeetingResources.Ids.cpv_avatar2);
        avatarView1.setOnClickListener(this);
        avatarView2.setOnClickListener(this);
        tipAgainText.setOnClickListener(this);
        findViewById(VoiceMeetingResources.Ids.im_close).setOnClickListener(this);
        tipOkText.setOnClickListener(this);

        // This moves the view only vertically, from -4 to 8 pixels, over 250 ms and reverses
        // forever, which makes the pointer bob. Both pointers use this single instance.
        shakeAnimation = new TranslateAnimation(0F, 0F, -4F, 8F);
        shakeAnimation.setRepeatCount(Animation.INFINITE);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        shakeAnimation.setDuration(250);
        // The animator runs a fraction from 0 to 1 over 350 ms and then back, repeating without
        // end. Each frame passes the current value to setProgress, so both rings pulse together
        // while the animator runs.
        progressAnimator = new ValueAnimator();
        progressAnimator.setDuration(350);
        progressAnimator.setFloatValues(0F, 1F);
        progressAnimator.setStartDelay(0);
        progressAnimator.setRepeatMode(ValueAnimator.REVERSE);
        progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Float) animation.getAnimatedValue());
            }
        });
        // The overlay starts hidden, and show() is the only place in this class that makes it
        // visible.
        setVisibility(GONE);
    }

    public void show() {
        // Both pointers start shaking here. The updateState call at the end then hides one pointer
        // and clears its animation, depending on the saved step, so only the pointer for that step
        // stays animated.
        progressAnimator.start();
        pointerView1.startAnimation(shakeAnimation);
        pointerView2.startAnimation(shakeAnimation);
        startAnimation(AnimationUtils.loadAnimation(mContext, VoiceMeetingResources.Anims.bottom_to_top_in));
        setVisibility(VISIBLE);
        updateState(state);
    }

    /**
     * This is the only way the overlay is dismissed through its own controls; both the OK tip and
     * the close icon call it. The progress animator is cancelled so it stops feeding the rings
     * while the view is hidden.
     */
    public void close() {
        progressAnimator.cancel();
        startAnimation(AnimationUtils.loadAnimation(mContext, VoiceMeetingResources.Anims.bottom_to_top_out));
        setVisibility(GONE);
        pointerView1.clearAnimation();
        pointerView2.clearAnimation();
        // The listener is optional, and it runs after the view is already set to GONE.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Both rings receive the same animated fraction. Only the first two ProgressData arguments
     * differ between the two rings.
     */
    private void setProgress(float progress) {
        progressView1.setProgress(new AudioCircleProgressView.ProgressData(60, 80, progress));
        progressView2.setProgress(new AudioCircleProgressView.ProgressData(10, 30, progress));
    }

    /**
     * Every case sets the visibility of every tip, pointer, ring and button, and sets both avatar
     * images, so the screen does not depend on the previous step for these views. The bottom
     * alignment of the person layouts is the exception: only STATE_1 sets it and only STATE_4
     * clears it. STATE_2 and STATE_3 keep whatever alignment was applied last. tipText2 is never
     * given text here, so it shows the text from the layout.
     */
    private void updateState(State state) {
        RelativeLayout.LayoutParams layoutParams;
        switch (state) {
            case STATE_1:
                tipText1.setVisibility(VISIBLE);
                tipText1.setText(VoiceMeetingResources.Strings.voicemeeting_tip_xxxhandup);
                tipText2.setVisibility(INVISIBLE);
                pointerView1.setVisibility(VISIBLE);
                pointerView1.startAnimation(shakeAnimation);
                pointerView2.setVisibility(INVISIBLE);
                pointerView2.clearAnimation();
                progressView1.setVisibility(INVISIBLE);
                progressView2.setVisibility(INVISIBLE);
                tipAgainText.setVisibility(GONE);
                tipOkText.setVisibility(GONE);
                avatarView1.setImageResource(VoiceMeetingResources.Drawables.agora_female_handup);
                avatarView2.setImageResource(VoiceMeetingResources.Drawables.agora_male_mute);
                // STATE_1 pins both person layouts to the bottom of their parent. setLayoutParams
                // is called again so the changed rule takes effect.
                layoutParams = (RelativeLayout.LayoutParams) personLayout1.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                personLayout1.setLayoutParams(layoutParams);
                layoutParams = (RelativeLayout.LayoutParams) personLayout2.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                personLayout2.setLayoutParams(layoutParams);
                break;
            case STATE_2:
                tipText2.setVisibility(VISIBLE);
                tipText1.setVisibility(INVISIBLE);
                pointerView1.setVisibility(INVISIBLE);
                pointerView1.clearAnimation();
                pointerView2.setVisibility(VISIBLE);
                pointerView2.startAnimation(shakeAnimation);
                progressView1.setVisibility(VISIBLE);
                progressView2.setVisibility(INVISIBLE);
                tipAgainText.setVisibility(GONE);
                tipOkText.setVisibility(GONE);
                avatarView1.setImageResource(VoiceMeetingResources.Drawables.agora_female_speak);
                avatarView2.setImageResource(VoiceMeetingResources.Drawables.agora_male_mute);
                break;
            case STATE_3:
                tipText1.setVisibility(VISIBLE);
                tipText1.setText(VoiceMeetingResources.Strings.voicemeeting_tip_xxxnoise);
                tipText2.setVisibility(INVISIBLE);
                pointerView1.setVisibility(VISIBLE);
                pointerView1.startAnimation(shakeAnimation);
                pointerView2.setVisibility(INVISIBLE);
                pointerView2.clearAnimation();
                progressView1.setVisibility(VISIBLE);
                progressView2.setVisibility(VISIBLE);
                tipAgainText.setVisibility(GONE);
                tipOkText.setVisibility(GONE);
                avatarView1.setImageResource(VoiceMeetingResources.Drawables.agora_female_speak);
                avatarView2.setImageResource(VoiceMeetingResources.Drawables.agora_male_speak);
                break;
            case STATE_4:
                tipText1.setVisibility(INVISIBLE);
                tipText2.setVisibility(INVISIBLE);
                pointerView1.setVisibility(INVISIBLE);
                pointerView1.clearAnimation();
                pointerView2.setVisibility(INVISIBLE);
                pointerView2.clearAnimation();
                progressView1.setVisibility(INVISIBLE);
                progressView2.setVisibility(VISIBLE);
                tipAgainText.setVisibility(VISIBLE);
                tipOkText.setVisibility(VISIBLE);
                avatarView1.setImageResource(VoiceMeetingResources.Drawables.agora_female_mute);
                avatarView2.setImageResource(VoiceMeetingResources.Drawables.agora_male_speak);
                // Passing 0 to addRule removes the bottom-alignment rule that STATE_1 added. This
                // lets the person layouts fall back to their other layout rules.
                layoutParams = (RelativeLayout.LayoutParams) personLayout1.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                personLayout1.setLayoutParams(layoutParams);
                layoutParams = (RelativeLayout.LayoutParams) personLayout2.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                personLayout2.setLayoutParams(layoutParams);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only certain taps advance the step. Avatar 1 moves STATE_1 to STATE_2, avatar 2 moves
        // STATE_2 to STATE_3, and avatar 1 moves STATE_3 to STATE_4. A tap on an avatar in any
        // other step is ignored. For example, tapping avatar 1, then avatar 2, then avatar 1 again
        // from the start ends in STATE_4, which shows the again and OK tips.
        if (v.getId() == VoiceMeetingResources.Ids.iv_avatar1) {
            if (State.STATE_1 == state) {
                state = State.STATE_2;
                updateState(state);
            } else if (State.STATE_3 == state) {
                state = State.STATE_4;
                updateState(state);
            }
        } else if (v.getId() == VoiceMeetingResources.Ids.iv_avatar2) {
            if (State.STATE_2 == state) {
                state = State.STATE_3;
                updateState(state);
            }
        } else if (v.getId() == VoiceMeetingResources.Ids.tv_tip_again) {
            // The "again" tip resets the guide to the first step. It is only visible in STATE_4,
            // but this branch does not check the current step.
            state = State.STATE_1;
            updateState(state);
        } else if (v.getId() == VoiceMeetingResources.Ids.tv_tip_ok || v.getId() == VoiceMeetingResources.Ids.im_close) {
            close();
        }
    }

    /**
     * The steps in the order onClick reaches them.
     */
    private enum State {
        STATE_1,
        STATE_2,
        STATE_3,
        STATE_4
    }

    /**
     * Only one listener is kept, and a new call replaces the previous one. Passing null is allowed
     * because close() checks for null before calling it.
     */
    public void setOnDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    /**
     * The callback is invoked once at the end of each close() call.
     */
    public interface DismissListener {
        void onDismiss();
    }

}
