/*
 * Makes a ViewPager advance on a timer, with every setting held per instance. A Handler holding
 * the pager weakly posts message 0; each tick moves the page synchronously through advancePage
 * with the auto-scroll duration scale and then schedules the next tick. dispatchTouchEvent pauses
 * on a finger down, resumes on lift, and applies border modes 1 and 2 at the first and last pages.
 * The scroller is swapped in by reflection, and the timing methods need that swap to have
 * succeeded.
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

public class AutoScrollViewPager extends ViewPager {
   private Handler handler;
   private long interval = 1500L;
   /**
    * 1 steps forward by default; 0 steps back.
    */
   private int direction = 1;
   private boolean loop = true;
   private boolean stopOnTouch = true;
   /**
    * 1 jumps to the opposite end on a drag past the first or last page, 2 hands such drags to the
    * parent, and other values ignore them.
    */
   private int slideBorderMode = 0;
   private boolean borderAnimation = true;
   private double autoScrollFactor = 1.0D;
   private double swipeScrollFactor = 1.0D;
   private boolean autoScrolling = false;
   private boolean stoppedByTouch = false;
   private float touchX = 0.0F;
   private float downX = 0.0F;
   private CustomDurationScroller durationScroller = null;

   public AutoScrollViewPager(Context paramContext) {
      super(paramContext);
      this.init();
   }

   public AutoScrollViewPager(Context paramContext, AttributeSet paramAttributeSet) {
      super(paramContext, paramAttributeSet);
      this.init();
   }

   private void init() {
      this.handler = new AutoScrollViewPager.ScrollHandler(this);
      this.initScroller();
   }

   public void startAutoScroll() {
      this.autoScrolling = true;
      // Example: if getDuration returned 400 with autoScrollFactor 1 and swipeScrollFactor 2, the
      // first tick would come after 1500 + 400 / 1 * 2 = 2300 ms.
      this.scheduleNext((long)((double)this.interval + (double)this.durationScroller.getDuration() / this.autoScrollFactor * this.swipeScrollFactor));
   }

   public void stopAutoScroll() {
      this.autoScrolling = false;
      // Clearing this makes an explicit stop survive a later finger lift.
      this.stoppedByTouch = false;
      this.handler.removeMessages(0);
   }

   public void setSwipeScrollDurationFactor(double paramDouble) {
      this.swipeScrollFactor = paramDouble;
   }

   public void setAutoScrollDurationFactor(double paramDouble) {
      this.autoScrollFactor = paramDouble;
   }

   private void scheduleNext(long delay) {
      // Removing first keeps at most one tick queued.
      this.handler.removeMessages(0);
      this.handler.sendEmptyMessageDelayed(0, delay);
   }

   /**
    * Replaces ViewPager's private scroller with a CustomDurationScroller built on ViewPager's
    * static interpolator; on failure the error is printed and durationScroller stays null.
    */
   private void initScroller() {
      try {
         Field localField1 = ViewPager.class.getDeclaredField("mScroller");
         localField1.setAccessible(true);
         Field localField2 = ViewPager.class.getDeclaredField("sInterpolator");
         localField2.setAccessible(true);
         this.durationScroller = new CustomDurationScroller(this.getContext(), (Interpolator)localField2.get((Object)null));
         localField1.set(this, this.durationScroller);
      } catch (Exception localException) {
         localException.printStackTrace();
      }

   }

   public void advancePage() {
      PagerAdapter localPagerAdapter = this.getAdapter();
      int next = this.getCurrentItem();
      if (localPagerAdapter == null) {
         return;
      }

      int count = localPagerAdapter.getCount();
      // Nothing to do with zero or one page.
      if (count <= 1) {
         return;
      }

      if (this.direction == 0) {
         --next;
      } else {
         ++next;
      }

      // Example: at item 0 of 4 going back, next is -1, so with loop set the pager jumps to 3,
      // animated only if borderAnimation is set.
      if (next < 0) {
         if (this.loop) {
            this.setCurrentItem(count - 1, this.borderAnimation);
         }
      } else {
         // Example: at item 3 of 4 going forward, next is 4, which wraps to 0 when loop is set.
         if (next == count) {
            if (this.loop) {
               this.setCurrentItem(0, this.borderAnimation);
            }

            return;
         }

         this.setCurrentItem(next, true);
      }

   }

   @Override
   public boolean dispatchTouchEvent(MotionEvent ev) {
      int action = MotionEventCompat.getActionMasked(ev);
      if (this.stopOnTouch) {
         // Only a touch-caused pause is resumed on up.
         if (action == MotionEvent.ACTION_DOWN && this.autoScrolling) {
            this.stopAutoScroll();
            // This must follow stopAutoScroll, which clears the flag; in the other order the lift
            // would never restart scrolling.
            this.stoppedByTouch = true;
         } else if (ev.getAction() == MotionEvent.ACTION_UP && this.stoppedByTouch) {
            this.startAutoScroll();
         }
      }

      if (this.slideBorderMode == 2 || this.slideBorderMode == 1) {
         this.touchX = ev.getX();
         if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            this.downX = this.touchX;
         }

         int currentItem = this.getCurrentItem();
         PagerAdapter adapter = this.getAdapter();
         int pageCount = adapter == null ? 0 :adapter.getCount();
         // Dragging right on the first page or left on the last; a down event passes too, because
         // downX equals touchX.
         if (currentItem == 0 && this.downX <= this.touchX || currentItem == pageCount - 1 && this.downX >= this.touchX) {
            if (this.slideBorderMode == 2) {
               this.getParent().requestDisallowInterceptTouchEvent(false);
            } else {
               if (pageCount > 1) {
                  // Mode 1 mirrors the index: item 0 of 4 goes to 3, and item 3 goes to 0.
                  this.setCurrentItem(pageCount - currentItem - 1, this.borderAnimation);
               }

               this.getParent().requestDisallowInterceptTouchEvent(true);
            }

            return super.dispatchTouchEvent(ev);
         }
      }

      // By default the parent may not intercept, so the pager keeps the gesture.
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
      return this.direction == 0 ? 0 : 1;
   }

   public void setDirection(int direction) {
      this.direction = direction;
   }

   public void setCycle(boolean cycle) {
      this.loop = cycle;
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
      this.borderAnimation = animation;
   }

   private static class ScrollHandler extends Handler {
      /**
       * Held weakly so a queued delayed tick does not keep the pager reachable.
       */
      private final WeakReference<AutoScrollViewPager> pagerRef;

      public ScrollHandler(AutoScrollViewPager pagerRef) {
         this.pagerRef = new WeakReference(pagerRef);
      }

      @Override
      public void handleMessage(Message msg) {
         super.handleMessage(msg);
         if (msg.what == 0) {
            AutoScrollViewPager pager = this.pagerRef.get();
            if (pager != null) {
               // Only the automatic move uses autoScrollFactor; restoring the swipe scale
               // afterwards keeps user swipes at their own speed.
               pager.durationScroller.setDurationScale(pager.autoScrollFactor);
               pager.advancePage();
               pager.durationScroller.setDurationScale(pager.swipeScrollFactor);
               // The next delay is interval plus the scroller duration read after the scale is
               // restored.
               pager.scheduleNext(pager.interval + (long)pager.durationScroller.getDuration());
            }
         }

      }
   }
}
