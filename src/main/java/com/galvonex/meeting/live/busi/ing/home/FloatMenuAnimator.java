/*
 * Animates a three-button floating menu between its open and closed looks. Opening slides the left
 * and right functions from the container's vertical position to their laid-out spots while fading
 * them in. It also cross-fades the main function's icon out and a rotating close cover image in;
 * closing runs the same steps in reverse. The constructor puts every view into the closed look,
 * and the isOpen flag turns repeated requests for the current state into no-ops.
 */
package com.galvonex.meeting.live.busi.ing.home;

import android.widget.LinearLayout;

import com.galvonex.meeting.live.LiveResources;

class FloatMenuAnimator {
    private LiveFunction mainFunc;
    private LiveFunction leftFunc;
    private LiveFunction rightFunc;
    private LinearLayout container;

    private boolean isOpen;
    /**
     * Every animation in both directions runs for this long, so all four parts of the menu move in
     * step.
     */
    private final int duration = 150; // ms
    /**
     * Only the first opening has to place the side functions at their start offset by hand; on
     * later openings the closing animation has already left them there.
     */
    private boolean firstToggle = true; // 是不是第一次切換狀態;

    FloatMenuAnimator(LiveFunction main, LiveFunction left, LiveFunction right, LinearLayout view) {
        this.mainFunc = main;
        this.leftFunc = left;
        this.rightFunc = right;
        this.container = view;
        resetViews();
    }

    /**
     * Puts the views into the closed look without animating: the cover image is hidden, set to the
     * close icon and tilted 45 degrees, and both side functions are transparent. Their translation
     * is not set here, so the first opening sets it.
     */
    private void resetViews() {
        mainFunc.getIvCoverImage().setAlpha(0f);
        mainFunc.getIvCoverImage().setImageResource(LiveResources.LiveIcons.meeting_func_close);
        mainFunc.getIvCoverImage().setRotation(45);
        leftFunc.setAlpha(0);
        rightFunc.setAlpha(0);
    }

    void toggle() {
        this.setOpen(!isOpen);
    }

    void setOpen(boolean open) {
        // A request for the state already shown is ignored, so running animations are not
        // restarted.
        if (isOpen == open) {
            return;
        }
        isOpen = open;


        if (open) {
            if (firstToggle) {
                // The offset moves the view's Y onto the container's Y; for example, with the
                // container at 800 and the view at 600, a translation of 200 starts it at 800
                // before it animates back to 0.
                leftFunc.setTranslationY(container.getY() - leftFunc.getY());
                rightFunc.setTranslationY(container.getY() - rightFunc.getY());
            }
            leftFunc.animate().translationY(0)
                    .alpha(1f)
                    .setDuration(duration)
                    .start();
            rightFunc
                    .animate()
                    .translationY(0)
                    .alpha(1f)
                    .setDuration(duration)
                    .start();

            // The icon turns to 45 degrees and fades out while the cover image turns from 45 to 90
            // degrees and fades in, so one glyph appears to rotate into the other.
            mainFunc
                    .getIvIcon()
                    .animate()
                    .rotation(45)
                    .alpha(0f)
                    .setDuration(duration)
                    .start();
            mainFunc
                    .getIvCoverImage()
                    .animate()
                    .rotation(90)
                    .alpha(1f)
                    .setDuration(duration)
                    .start();
        } else {
            // The target offset is computed from the current positions at the moment of closing,
            // and the side functions fade to transparent as they slide.
            leftFunc
                    .animate()
                    .translationY(container.getY() - leftFunc.getY())
                    .alpha(0)
                    .setDuration(duration)
                    .start();
            rightFunc
                    .animate()
                    .translationY(container.getY() - rightFunc.getY())
                    .alpha(0)
                    .setDuration(duration)
                    .start();

            mainFunc.getIvIcon()
                    .animate()
                    .rotation(0)
                    .alpha(1f)
                    .setDuration(duration)
                    .start();
            mainFunc.getIvCoverImage()
                    .animate()
                    .rotation(45)
                    .alpha(0f)
                    .setDuration(duration)
                    .start();
        }
        // Cleared after any real state change, so every later opening starts from the offset the
        // closing animation left.
        firstToggle = false;
    }
}
