/*
 * Footer view for the tkrefreshlayout pull-to-load control that plays a Lottie animation while
 * loading. init inflates meeting_loading into this centered, horizontal LinearLayout and keeps a
 * reference to the animation view. The IBottomView callbacks start the animation from startAnim or
 * onPullReleasing and cancel it from onFinish or reset. Each of those calls first checks
 * isAnimating, so repeated callbacks neither restart nor cancel twice. getView hands this same
 * instance to the refresh layout.
 */
package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.lcodecore.tkrefreshlayout.IBottomView;
import com.galvonex.log.Logger2;
import com.zennoria.meeting.app.R2;

public class MeetingLoadingView extends LinearLayout implements IBottomView {
    private static final String TAG = MeetingLoadingView.class.getSimpleName();
    private LottieAnimationView lottieView;

    public MeetingLoadingView(Context context) {
        super(context);
        init(context, null);
    }

    public MeetingLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MeetingLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View.inflate(context, R2.layout.meeting_loading, this);
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        // The layout must contain meeting_loading_lottie, because each callback below uses
        // lottieView without a null check.
        lottieView = (LottieAnimationView) findViewById(R2.id.meeting_loading_lottie);
    }

    @Override
    public void onPullingUp(float fraction, float maxHeadHeight, float headHeight) {
        // Pull progress is only logged; the animation waits for startAnim or the release.
        Logger2.debug(TAG, "onPullingUp: ");
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        Logger2.debug(TAG, "startAnim: ");
        // Checks isAnimating so repeated pull callbacks do not call playAnimation again while it runs.
        if(!lottieView.isAnimating()) {
            lottieView.playAnimation();
        }
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
        Logger2.debug(TAG, "onPullReleasing: ");
        // Uses the same guard as startAnim, so a release after startAnim has already run leaves
        // the running animation alone.
        if(!lottieView.isAnimating()) {
            lottieView.playAnimation();
        }
    }

    @Override
    public void onFinish() {
        Logger2.debug(TAG, "onFinish: ");
        // onFinish and reset both call cancelAnimation only while the animation is running.
        if (lottieView.isAnimating()) {
            lottieView.cancelAnimation();
        }
    }

    @Override
    public void reset() {
        Logger2.debug(TAG, "reset: ");
        if(lottieView.isAnimating()) {
            lottieView.cancelAnimation();
        }
    }

    @Override
    public View getView() {
        // Returns this, so the refresh layout attaches this view itself as its footer.
        return this;
    }

}
