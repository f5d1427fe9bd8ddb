/*
 * Makes a ViewPager turn its own pages on a timer and tell a PageCallback at each turn. A Handler,
 * reached only through a weak reference, runs each tick as message 0: it calls advancePage, which
 * notifies the callback and posts message 1, and message 1 works out the next index and moves
 * there. The reflected CustomDurationScroller scales animation time by autoScrollFactor during
 * automatic moves and by swipeScrollFactor otherwise. setCallback must be called before
 * auto-scroll starts or a border touch happens, because advancePage and dispatchTouchEvent call it
 * directly. direction, loop and borderAnimation are static, so every instance shares them.
 */
package com.melvenix.android.ui.view2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class AlphaAutoScrollViewPager extends ViewPager {
    private static class AlphaScrollHandler extends Handler {
        /**
         * The weak reference lets a delayed message stay queued without keeping the pager
         * reachable; message 0 skips the tick once the pager is gone.
         */
        private final WeakReference<AlphaAutoScrollViewPager> pagerRef;

        public AlphaScrollHandler(AlphaAutoScrollViewPager pagerRef) {
            this.pagerRef = new WeakReference(pagerRef);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            int next;
            AlphaAutoScrollViewPager pager;
            PagerAdapter adapter;
            switch(what) {
                // A timer tick: advance, then schedule the next tick.
                case 0:
                    pager = this.pagerRef.get();
                    if (pager != null) {
                        // autoScrollFactor is set around advancePage and around each page move in
                        // message 1, and swipeScrollFactor is restored afterwards. The scale left
                        // in place for later swipes is therefore always swipeScrollFactor.
                        pager.durationScroller.setDurationScale(pager.autoScrollFactor);
                        pager.advancePage();
                        pager.durationScroller.setDurationScale(pager.swipeScrollFactor);
                        // getDuration is read after the scale goes back to swipeScrollFactor, so
                        // the next tick waits interval plus that duration.
                        pager.scheduleNext(pager.interval + (long)pager.durationScroller.getDuration());
                    }
                    break;
                // Does the actual page move that advancePage posts.
                case 1:
                    pager = this.pagerRef.get();
                    adapter = pager.getAdapter();
                    next = pager.getCurrentItem();
                    if (adapter == null) {
                        return;
                    }

                    int count = adapter.getCount();
                    // With zero or one page there is nowhere to move.
                    if (count <= 1) {
                        return;
                    }

                    // direction 0 steps back and any other value steps forward; direction is never
                    // assigned statically, so it starts at 0, which means backward.
                    if (AlphaAutoScrollViewPager.direction == 0) {
                        --next;
                    } else {
                        ++next;
                    }

                    // Example: at item 0 of 3, stepping back gives -1, so with loop set the pager
                    // jumps to item 2, and without loop it stays put.
                    if (next < 0) {
                        if (AlphaAutoScrollViewPager.loop) {
                            pager.moveTo(count - 1, AlphaAutoScrollViewPager.borderAnimation);
                        }

                        return;
                    }

                    // Example: at item 2 of 3, stepping forward gives 3, which wraps to item 0
                    // when loop is set.
                    if (next == count) {
                        if (AlphaAutoScrollViewPager.loop) {
                            pager.moveTo(0, AlphaAutoScrollViewPager.borderAnimation);
                        }

                        return;
                    }

                    // Moves between neighbouring pages are always animated; only the wrap-around
                    // moves use borderAnimation.
                    pager.moveTo(next, true);
            }

        }
    }

    private Handler handler;
    private long interval;
    private boolean stopOnTouch;
    /**
     * 1 jumps to the opposite end on a drag past the first or last page, 2 hands such drags to the
     * parent, and any other value ignores them.
     */
    private int slideBorderMode;
    private double autoScrollFactor;
    private double swipeScrollFactor;
    /**
     * Static, so setDirection on one pager changes every pager.
     */
    private static int direction;
    private static boolean loop;
    private boolean autoScrolling;
    /**
     * True only while auto-scroll is paused by a finger, so a lift does not start a scroller the
     * caller stopped.
     */
    private boolean stoppedByTouch;
    private float touchX;
    /**
     * X position of the last down event; compared with touchX to tell drag direction.
     */
    private float downX;
    private CustomDurationScroller durationScroller;
    private static boolean borderAnimation;
    private PageCallback callback;

    public void setCallback(PageCallback mCallback) {
        callback = mCallback;
    }

    public AlphaAutoScrollViewPager(Context paramContext) {
        super(paramContext);
        this.interval = 1500L;
        this.stopOnTouch = true;
        this.slideBorderMode = 0;
        this.autoScrollFactor = 1.0D;
        this.swipeScrollFactor = 1.0D;
        this.autoScrolling = false;
        this.stoppedByTouch = false;
        this.touchX = 0.0F;
        this.downX = 0.0F;
        // durationScroller is cleared before init(), so init() has to stay last or the scroller it
        // installs would be reset to null.
        this.durationScroller = null;
        init();
    }

    public AlphaAutoScrollViewPager(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        this.interval = 1500L;
        this.stopOnTouch = true;
        this.slideBorderMode = 0;
        this.autoScrollFactor = 1.0D;
        this.swipeScrollFactor = 1.0D;
        this.autoScrolling = false;
        this.stoppedByTouch = false;
        this.touchX = 0.0F;
        this.downX = 0.0F;
        this.durationScroller = null;
        this.init();
    }

    private void init() {
        this.handler = new AlphaScrollHandler(this);
        this.initScroller();
    }

    /**
     * Example: if getDuration returned 500 with autoScrollFactor 2 and swipeScrollFactor 1, the
     * first tick would come after 1500 + 500 / 2 * 1 = 1750 ms.
     */
    public void startAutoScroll() {
        this.autoScrolling = true;
        this.scheduleNext((long)((double)this.interval + (double)this.durationScroller.getDuration() / this.autoScrollFactor * this.swipeScrollFactor));
    }

    public void stopAutoScroll() {
        this.autoScrolling = false;
        // Only the timer tick is removed; a message 1 already posted still moves the page.
        this.handler.removeMessages(0);
    }

    public void setSwipeScrollDurationFactor(double paramDouble) {
        this.swipeScrollFactor = paramDouble;
    }

    public void setAutoScrollDurationFactor(double paramDouble) {
        this.autoScrollFactor = paramDouble;
    }

    /**
     * Raises the scale only for this move, then restores the swipe scale so user swipes keep their
     * own speed.
     */
    private void moveTo(int item, boolean smoothScroll) {
        this.durationScroller.setDurationScale(this.autoScrollFactor);
        this.setCurrentItem(item, smoothScroll);
        this.durationScroller.setDurationScale(this.swipeScrollFactor);
    }

    /**
     * Removing first keeps at most one tick pending, however often this is called.
     */
    private void scheduleNext(long delay) {
        this.handler.removeMessages(0);
        this.handler.sendEmptyMessageDelayed(0, delay);
    }

    /**
     * Swaps ViewPager's private scroller for a CustomDurationScroller with the same interpolator.
     * If reflection fails, the error is printed and durationScroller stays null, and the methods
     * that use it need it set.
     */
    private void initScroller() {
        try {
            Field localField1 = ViewPager.class.getDeclaredField("mScroller");
            localField1.setAccessible(true);
            Field localField2 = ViewPager.class.getDeclaredField("sInterpolator");
            localField2.setAccessible(true);
            // sInterpolator is static, so it is read with a null target.
            this.durationScroller = new CustomDurationScroller(this.getContext(), (Interpolator)localField2.get((Object)null));
            localField1.set(this, this.durationScroller);
        } catch (Exception localException) {
            localException.printStackTrace();
        }

    }

    public void advancePage() {
        callback.onAdvance();
        // A delay of 0 still runs the move on a later pass of the message loop, after the current
        // message 0 has restored the scale and rescheduled.
        handler.sendEmptyMessageDelayed(1, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A down pauses auto-scroll only if it was running. An up resumes it only if a touch
        // paused it.
        int action = MotionEventCompat.getActionMasked(ev);
        if (this.stopOnTouch) {
            if (action == MotionEvent.ACTION_DOWN && this.autoScrolling) {
                this.stoppedByTouch = true;
                this.stopAutoScroll();
            } else if (ev.getAction() == MotionEvent.ACTION_UP && this.stoppedByTouch) {
                this.stoppedByTouch = false;
                this.startAutoScroll();
            }
        }

        // Border handling applies only in modes 1 and 2.
        if (this.slideBorderMode == 2 || this.slideBorderMode == 1) {
            this.touchX = ev.getX();
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                this.downX = this.touchX;
            }

            int currentItem = this.getCurrentItem();
            PagerAdapter adapter = this.getAdapter();
            int pageCount = adapter == null ? 0 :adapter.getCount();
            // True when dragging right on the first page or left on the last; on a down event
            // downX equals touchX, so the check already passes at either end.
            if (currentItem == 0 && this.downX <= this.touchX || currentItem == pageCount - 1 && this.downX >= this.touchX) {
                callback.onAdvance();
                if (this.slideBorderMode == 2) {
                    // Mode 2 lets the parent intercept so it can take the drag.
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    if (pageCount > 1) {
                        // Mode 1 example: at item 0 of 5 it jumps to 4, and at item 4 it jumps to
                        // 0.
                        this.setCurrentItem(pageCount - currentItem - 1, borderAnimation);
                    }

                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }

                return super.dispatchTouchEvent(ev);
            }
        }

        // Otherwise the parent is kept from stealing the gesture.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    public long getInterval() {
        return this.interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public int getDirection() {
        // Any non-zero direction is reported as 1.
        return direction == 0 ? 0 : 1;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setCycle(boolean cycle) {
        loop = cycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopOnTouch = stopScrollWhenTouch;
    }

    public int getSlideBorderMode() {
        return this.slideBorderMode;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public void setBorderAnimation(boolean animation) {
        borderAnimation = animation;
    }

    static {
        // Looping and animated wrap-around are on by default for all instances.
        loop = true;
        borderAnimation = true;
    }

    /**
     * onAdvance runs before each automatic move and on each touch event that meets the border
     * check.
     */
    public static interface PageCallback{
         void onAdvance();
    }
}
