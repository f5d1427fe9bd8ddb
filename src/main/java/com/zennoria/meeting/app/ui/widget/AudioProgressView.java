/*
 * Circular progress view whose progress can jump to a value or be animated toward it. Changes go
 * through a ProgressAnimator, which reads and writes the "Progress" property via a holder that
 * calls back into this view's getProgress and setProgress. hide and window detachment both route
 * to that animator.
 */
package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvonex.common.ui.widget.CircleProgressView;
import com.galvonex.log.Logger2;

public class AudioProgressView extends CircleProgressView {
    private ProgressAnimator progressHelper;
    private static final String TAG = "AudioProgressView";

    public AudioProgressView(Context context) {
        super(context);
        init();
    }

    public AudioProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudioProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The holder lets the animator drive progress through this view's own setter and getter.
        progressHelper = new ProgressAnimator(this, "Progress", new ProgressAnimator.ProgressHolder() {
            @Override
            public void setProgress(int progress) {
                AudioProgressView.this.setProgress(progress);
            }

            @Override
            public int getProgress() {
                return AudioProgressView.this.getProgress();
            }
        });
    }

    public void hide() {
        // The running animation is cancelled before hiding, so it does not keep changing progress
        // on an invisible view.
        progressHelper.cancel();
        this.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger2.debug(TAG, "onDetachedFromWindow: ");
        // Lets the animator react to the view leaving the window.
        progressHelper.detachFromWindow();
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
    }

    /**
     * Delegates to the animator, which decides from the smooth flag whether to animate toward the
     * value.
     */
    public void setProgressSmooth(int progress, boolean smooth) {
        progressHelper.setProgressSmooth(progress, smooth);
    }
}
