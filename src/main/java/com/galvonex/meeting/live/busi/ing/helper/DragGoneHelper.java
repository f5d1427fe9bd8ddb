/*
 * Lets a view be dragged horizontally toward one edge and, on release, slides it fully past that
 * edge or snaps it back. The constructor stores the view and DragOption, then setupListeners
 * optionally parks the view off screen and installs the touch listener. Release compares the
 * dragged fraction of the width with the threshold to choose hide() or show(), whose animation
 * listeners set visibility.
 */
package com.galvonex.meeting.live.busi.ing.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.View;

/**
 * 拖拽隐藏显示辅助工具
 */
public class DragGoneHelper {

    private DragOption option;
    private View targetView;
    private boolean touchEnabled = true;

    /**
     * Hides the view only after the slide-out ends, so it stays visible while it moves.
     */
    private AnimatorListenerAdapter hideListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            targetView.setVisibility(View.INVISIBLE);
        }
    };

    public DragGoneHelper(View view) {
        this(view, new DragOption());
    }

    public DragGoneHelper(View view, DragOption option) {
        targetView = view;
        this.option = option;
        setupListeners();
    }

    /**
     * Shows the view as the slide-in starts, so the move back on screen can be seen.
     */
    private AnimatorListenerAdapter showListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            targetView.setVisibility(View.VISIBLE);
        }
    };

    private void setupListeners() {
        if (option.startHidden) {
            // Posting defers reading getWidth() until after layout; read earlier, the width can
            // still be 0.
            targetView.post(new Runnable() {
                @Override
                public void run() {
                    targetView.setTranslationX(getHiddenTranslation());
                }
            });
        }
        targetView.setOnTouchListener(new View.OnTouchListener() {

            private float lastX;
            private float downWidth;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!touchEnabled) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downWidth = targetView.getWidth();
                        lastX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // moveX is the total offset from lastX, not a per-event step: with RIGHT,
                        // a down at 100 and a move to 180 set translation 80.
                        final float moveX = event.getRawX() - lastX;
                        if ((DragOption.Direction.LEFT == option.direction && moveX <= 0)
                                || (DragOption.Direction.RIGHT == option.direction && moveX >= 0)) {
                            targetView.setTranslationX(moveX);
                        } else if (option.allowReturn) {
                            lastX = event.getRawX();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // With width 400 and threshold 0.5, a release at translation 250 gives
                        // 0.625 and hides, while 150 gives 0.375 and snaps back.
                        final float trans = Math.abs(targetView.getTranslationX());
                        if ((trans / downWidth) > option.threshold) {
                            hide();
                        } else {
                            show();
                        }
                }
                // Consuming ACTION_DOWN is what makes the view receive the later MOVE and UP
                // events.
                return true;
            }
        });
    }

    public void show() {
        targetView.animate().translationX(0)
                .setListener(showListener)
                .start();
    }

    public void hide() {
        targetView.animate().translationX(getHiddenTranslation())
                .setListener(hideListener)
                .start();
    }

    /**
     * Full width toward the drag edge: a width of 300 gives -300 for LEFT and 300 for RIGHT.
     */
    private int getHiddenTranslation() {
        return DragOption.Direction.LEFT == option.direction ? -targetView.getWidth() : targetView.getWidth();
    }

    public static class DragOption {

        protected Direction direction = Direction.RIGHT;
        /**
         * 响应滑动的阈值  0-1
         */
        protected float threshold = .5f;
        /**
         * 是否允许回退 非允许的滑动方向不做 ui移动
         */
        protected boolean allowReturn = true;
        boolean startHidden = true;

        public enum Direction {
            LEFT, RIGHT,
        }
    }
}
