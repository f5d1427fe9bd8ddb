/*
 * Turns horizontal drags on a view into paging state: a pixel offset plus a selected index among
 * pageSize pages. onTouch measures the drag, clampOffset moves the index whenever the offset
 * passes a whole view width, and on release an ObjectAnimator drives the offset to the next page,
 * the previous page or back to zero through the "animate" property, that is setAnimate. Each state
 * change is posted as a Message to one Handler, which fans it out to the touch, scroll and page
 * listener lists in order. Touches arrive only after attach, and destroy stops the animation and
 * drops queued messages.
 */
package com.galvonex.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuideTouchHelper implements View.OnTouchListener {

    private static final String TAG = "GuideTouchHelper";

    private View touchView;

    private ObjectAnimator animator;

    /**
     * Displacement in pixels stored at the last release, or adjusted by clampOffset; moves and
     * animation frames pass through setAnimate without storing here unless the value is zero.
     */
    private float offset;

    /**
     * pageSize starts at 1, so with no setPageSize call index 0 is both the first and the last
     * page.
     */
    private int selectedPosition, targetPosition, pageSize = 1;

    private List<ScrollListener> scrollListeners = new ArrayList<>();
    private List<TouchListener> touchListeners = new ArrayList<>();
    private List<PageListener> pageListeners = new ArrayList<>();

    private float downX;
    /**
     * Stays 0 until the Runnable posted in init runs after the view is laid out.
     */
    private int viewWidth;

    private boolean touchEnabled = true;

    public GuideTouchHelper(View view, SizeListener listener) {
        this.touchView = view;
        init(listener);
    }

    public GuideTouchHelper addScrollListener(ScrollListener l) {
        scrollListeners.add(l);
        return this;
    }

    public GuideTouchHelper addTouchListener(TouchListener l) {
        touchListeners.add(l);
        return this;
    }

    public GuideTouchHelper addPageListener(PageListener l) {
        pageListeners.add(l);
        return this;
    }

    public GuideTouchHelper setPageSize(int size) {
        this.pageSize = size;
        return this;
    }

    public void resetPosition() {
        this.selectedPosition = pageSize - 1;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setTouchEnabled(boolean b) {
        this.touchEnabled = b;
    }


    private void init(final SizeListener listener) {
        setupAnimator();
        touchView.post(new Runnable() {
            @Override
            public void run() {
                viewWidth = touchView.getWidth();
                listener.onSizeChanged(touchView.getWidth(), touchView.getHeight());
            }
        });
    }

    private void setupAnimator() {
        // Runs before viewWidth is known, so these start values are placeholders; every start path
        // calls setFloatValues and setDuration(250) first.
        animator = ObjectAnimator.ofFloat(this, "animate", offset, -viewWidth).setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                offset = 0;
                // Keeps the index inside 0..pageSize-1, e.g. pageSize 3, selected 2 and a left
                // swipe give target 3, stored as 2.
                selectedPosition = (targetPosition < 0) ? 0 : (targetPosition > pageSize - 1 ? pageSize - 1 : targetPosition);
                // The scroll message with offset 0 is queued before the page message, and the
                // Handler delivers them in that order.
                Message message = messageHandler.obtainMessage(2);
                message.obj = new ScrollMessage(selectedPosition, offset);
                messageHandler.sendMessage(message);

                message = messageHandler.obtainMessage(3);
                message.obj = new PageMessage(selectedPosition);
                messageHandler.sendMessage(message);
            }
        });
    }

    public void attach() {
        this.touchView.setOnTouchListener(this);
    }

    public boolean scrollToNext() {
        if (selectedPosition == pageSize - 1) {
            return false;
        }
        // Cancelling a running animator also fires onAnimationEnd, which commits its pending
        // target before the new target is taken from selectedPosition.
        animator.cancel();
        animator.setFloatValues(offset, -viewWidth);
        animator.setDuration(250);
        targetPosition = selectedPosition + 1;
        animator.start();
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (!touchEnabled) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press during the settle animation is not consumed, so the drag cannot fight
                // the animator.
                if (animator != null && animator.isRunning()) {
                    return false;
                }
                Message message = messageHandler.obtainMessage(1);
                message.obj = new TouchMessage(false, selectedPosition);
                messageHandler.sendMessage(message);
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // dx is measured from the press point, so it is added to the stored offset instead
                // of building up frame by frame.
                final float dx = event.getX() - downX;
                setAnimate(clampOffset(offset + dx));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = clampOffset(offset + event.getX() - downX);

                // The threshold is a quarter width in integer division, e.g. width 1080 gives 270:
                // -300 goes to the next page, 200 snaps back.
                if (offset < -viewWidth / 4) {
                    animator.setFloatValues(offset, -viewWidth);
                    animator.setDuration(250);
                    targetPosition = selectedPosition + 1;
                } else if (offset > viewWidth / 4) {
                    animator.setFloatValues(offset, viewWidth);
                    animator.setDuration(250);
                    targetPosition = selectedPosition - 1;
                } else {
                    animator.setFloatValues(offset, 0);
                    animator.setDuration(250);
                    targetPosition = selectedPosition;
                }
                // On press the flag is false and carries the current index; on release it is true
                // and carries the target index.
                message = messageHandler.obtainMessage(1);
                message.obj = new TouchMessage(true, targetPosition);
                messageHandler.sendMessage(message);
                animator.start();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                return false;
        }
        v.performClick();
        return true;
    }

    public void setAnimate(float obj) {

        // Zero always passes and clears the stored offset; a negative value passes only if a later
        // page exists, a positive one only if an earlier page exists, and anything else sends
        // nothing.
        if (obj == 0 || (obj < 0 && pageSize > selectedPosition + 1) || (obj > 0 && selectedPosition > 0)) {
            if (obj == 0) {
                offset = 0;
            }
        } else {
            return;
        }

        Message message = messageHandler.obtainMessage(2);
        message.obj = new ScrollMessage(this.selectedPosition, obj);
        messageHandler.sendMessage(message);
    }

    /**
     * Each step moves the index by one and shifts both the argument and the stored offset by one
     * width; with width 1000, pageSize 3, index 0 and 2100 it steps to index 2 and returns 100.
     */
    private float clampOffset(float offset) {

        if (offset >= viewWidth) {
            if (pageSize > selectedPosition + 1) {
                selectedPosition += 1;
                this.offset -= viewWidth;
                return clampOffset(offset - viewWidth);
            }
            return offset;
        } else if (Math.abs(offset) > viewWidth && selectedPosition != 0) {
            this.offset += viewWidth;
            selectedPosition -= 1;
            return clampOffset(offset + viewWidth);
        }

        return offset;
    }

    /**
     * what 1 carries touch state, 2 carries a scroll position and offset, 3 carries a selected
     * page; it uses the Looper of the thread that builds the helper.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    TouchMessage message1 = (TouchMessage) msg.obj;
                    for (TouchListener listener : touchListeners) {
                        listener.onTouchState(message1.touching, message1.position);
                    }
                    break;
                case 2:
                    ScrollMessage message2 = (ScrollMessage) msg.obj;
                    for (ScrollListener listener : scrollListeners) {
                        listener.onScroll(message2.selectedPosition, message2.offset);
                    }
                    break;
                case 3:
                    PageMessage message3 = (PageMessage) msg.obj;
                    for (PageListener listener : pageListeners) {
                        listener.onPageSelected(message3.position);
                    }
                    break;
            }
        }
    };

    public interface TouchListener {
        void onTouchState(boolean touching, int selected);
    }

    public interface ScrollListener {
        void onScroll(int position, float offset);
    }

    public interface PageListener {
        void onPageSelected(int selected);
    }

    public interface SizeListener {
        void onSizeChanged(int width, int height);
    }

    /**
     * After this, queued listener calls are dropped, so none of them reaches a listener that is
     * being torn down.
     */
    public void destroy() {
        animator.cancel();
        this.messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Small value holders that carry each event's data from the sender to handleMessage.
     */
    private static final class TouchMessage {
        int position;
        boolean touching;

        public TouchMessage(boolean touching, int position) {
            this.touching = touching;
            this.position = position;
        }
    }

    private static final class ScrollMessage {
        int selectedPosition;
        float offset;

        public ScrollMessage(int position, float offset) {
            this.selectedPosition = position;
            this.offset = offset;
        }
    }

    private static final class PageMessage {
        int position;

        public PageMessage(int position) {
            this.position = position;
        }
    }

}
