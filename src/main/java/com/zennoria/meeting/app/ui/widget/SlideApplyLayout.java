/*
 * Shows one pending applicant (avatar, name, remaining wait time) as a row the user can swipe
 * right to dismiss. Touch events on the whole layout move the content horizontally and fade in an
 * ignore icon beside it. Once the drag passes a threshold, the phone vibrates once. Releasing past
 * that threshold slides the content off to the right and then notifies the OnIgnoreListener. reset
 * returns everything to rest and runs on taps, leftward or too-vertical drags, unhandled actions
 * and before new content is bound.
 */
package com.zennoria.meeting.app.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.ui.widget.RoundImageView;
import com.galvonex.log.Logger2;
import com.zennoria.meeting.app.R2;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.apply.ApplyHelper;

public class SlideApplyLayout extends FrameLayout implements View.OnTouchListener {

    private static final String TAG = SlideApplyLayout.class.getSimpleName();
    private RelativeLayout contentLayout;
    private ImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private TextView agreeView;
    private RoundImageView ignoreView;

    /**
     * Down position and time, kept between events so ACTION_UP can tell a tap from a swipe.
     */
    private float downX = 0f;
    private float downY = 0f;
    private long downTime = 0l;

    /**
     * Compared only against downward drift (offsetY greater than it); upward movement of any size
     * does not abandon the drag.
     */
    private float verticalLimit;
    /**
     * Drag distance at which a release counts as ignore; it is also the span over which the icon
     * fades in.
     */
    private float ignoreDistance;
    private float ignoreMargin;
    /**
     * Makes the vibration fire once per crossing of ignoreDistance; it is cleared when the drag
     * falls back below that distance or on reset.
     */
    private boolean vibrated;

    private OnIgnoreListener ignoreListener;

    public SlideApplyLayout(Context context) {
        super(context);
        init(context);
    }

    public SlideApplyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SlideApplyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R2.layout.meeting_slide_apply, this);
        contentLayout = (RelativeLayout) findViewById(R2.id.meeting_slide_apply_content);
        avatarView = (ImageView) findViewById(R2.id.meeting_slide_apply_avatar);
        nameView = (TextView) findViewById(R2.id.meeting_slide_apply_name);
        timeView = (TextView) findViewById(R2.id.meeting_slide_apply_time);
        agreeView = (TextView) findViewById(R2.id.meeting_slide_apply_agree);
        ignoreView = (RoundImageView) findViewById(R2.id.meeting_slide_apply_ignore);
        // Dimensions are resolved to pixels, matching the pixel coordinates from MotionEvent.
        verticalLimit = context.getResources().getDimension(R2.dimen.meeting_dp_80);
        ignoreDistance = getResources().getDimension(R2.dimen.meeting_dp_62);
        ignoreMargin = getResources().getDimension(R2.dimen.meeting_dp_10);
        setOnTouchListener(this);

    }

    public void setOnIgnoreListener(OnIgnoreListener listener) {
        this.ignoreListener = listener;
    }

    /**
     * Cancels the slide animations and clears any slide state before showing the new person, so a
     * row left mid-slide shows them in place.
     */
    public void setContent(MeetingUserStatusModel statusModel) {
        Logger2.debug(TAG, "setContent: " + statusModel.getPersonName());
        // The listener is removed before cancelling, so a cancelled slide-out cannot deliver the
        // ignore callback of the previous person after the new one is bound.
        contentLayout.animate().setListener(null).cancel();
        ignoreView.animate().cancel();
        reset();
        ImageLoader.loadAvatar(getContext(), ImageLoader.appendSpecParam(statusModel.getPersonAvatar(), 180), avatarView);
        nameView.setText(statusModel.getPersonName());
        updateTime(statusModel);
    }

    public void updateTime(MeetingUserStatusModel statusModel) {
        Logger2.debug(TAG, "updateTime: " + statusModel.getPersonName());
        // Remaining seconds are derived from the locally recorded apply time and formatted into
        // the label.
        timeView.setText(ResourceUtils.getStringFormatted(R2.string.meeting_audio_format_apply_time,
                ApplyHelper.remainingSeconds(statusModel.getLocalApplyTime())));
    }

    public TextView getTvAgree() {
        return agreeView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = eventX;
                downY = eventY;
                downTime = System.currentTimeMillis();
                // Consuming ACTION_DOWN is what makes the later MOVE and UP events arrive here.
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // For example, a release after 300 ms with 12 px of horizontal travel counts as a
                // tap. The row resets and false leaves the event unconsumed; both limits are raw
                // milliseconds and pixels.
                if (System.currentTimeMillis() - downTime < 500 && Math.abs(eventX - downX) < 20) {
                    Logger2.debug(TAG, "onTouch: up faster and translation x is small than 20");
                    reset();
                    return false;
                } else if (contentLayout.getTranslationX() < ignoreDistance) {
                    Logger2.debug(TAG, "onTouch: small than ignore");
                    reset();
                } else {
                    Logger2.debug(TAG, "onTouch: more than ignore");
                    // The icon animates to where it sits when the content is a full width away, so
                    // it keeps its gap during the slide-out. When it ends, it is hidden and
                    // recentred.
                    ignoreView.animate().translationX(computeIgnoreTranslation(contentLayout.getWidth()))
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    ignoreView.setAlpha(0f);
                                    ignoreView.setVisibility(View.INVISIBLE);
                                    ignoreView.setTranslationX(0);
                                }
                            }).start();
                    // The listener is told only after the content has fully left; it receives this
                    // layout.
                    contentLayout.animate()
                            .translationX(contentLayout.getWidth())
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    if (ignoreListener != null) {
                                        ignoreListener.onIgnore(SlideApplyLayout.this);
                                    }
                                }
                            })
                            .start();
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                float offsetX = eventX - downX;
                float offsetY = eventY - downY;
                if (offsetY > verticalLimit) {
                    // 上下滑动幅度过大
                    Logger2.debug(TAG, "onTouch: move y over " + verticalLimit);
                    reset();
                    return false;
                }
                // Only rightward drags move the content; a zero or leftward offset resets, so the
                // content never sits left of its rest position.
                if (offsetX > 0) {
                    contentLayout.setTranslationX(offsetX);
                    setIgnoreTranslation(offsetX);
                } else {
                    reset();
                }
                return true;
            }
        }
        // Any other action, such as ACTION_CANCEL, returns the row to rest and is not consumed.
        Logger2.debug(TAG, "onTouch: default " + event.getAction());
        reset();
        return false;
    }

    private void setIgnoreTranslation(float offset) {
        if (offset < ignoreDistance) {
            // ratio runs from 0 to 1. With ignoreDistance 62 px and ignoreMargin 10 px, an offset
            // of 31 gives ratio 0.5, a shift of -5 px and alpha 0.5.
            float ratio = offset / ignoreDistance;
            float trans = -ignoreMargin * ratio;
            ignoreView.setTranslationX(trans);
            ignoreView.setAlpha(ratio);
            if (ignoreView.getVisibility() != View.VISIBLE) {
                ignoreView.setVisibility(View.VISIBLE);
            }
            if (vibrated) {
                vibrated = false;
            }
        } else {
            // Past the threshold the icon trails the content by a fixed gap. Offset 100 gives
            // 100-62-10 = 28 px. At exactly 62 it gives -10, the same spot the fade-in ends at, so
            // the icon does not jump.
            ignoreView.setTranslationX(computeIgnoreTranslation(offset));
            if (ignoreView.getVisibility() != View.VISIBLE) {
                ignoreView.setVisibility(View.VISIBLE);
            }
            if (!vibrated) {
                vibrated = true;
                // 振动手机，轻轻地
                Vibrator vator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (vator != null) {
                    vator.vibrate(100);
                }
            }
        }
    }

    /**
     * Places the icon ignoreDistance plus ignoreMargin behind the content's left edge, which has
     * moved by offset.
     */
    private float computeIgnoreTranslation(float offset) {
        return offset - ignoreDistance - ignoreMargin;
    }

    /**
     * Restores full content opacity and hides the icon. It also clears vibrated so the next drag
     * can vibrate again.
     */
    public void reset() {
        contentLayout.setTranslationX(0);
        contentLayout.setAlpha(1f);
        ignoreView.setTranslationX(0);
        ignoreView.setAlpha(0f);
        ignoreView.setVisibility(View.INVISIBLE);
        vibrated = false;
    }

    /**
     * Receives the row itself once its slide-out animation has finished.
     */
    public interface OnIgnoreListener {
        void onIgnore(View ignore);
    }

}
