/*
 * Reports a double tap when two paired touch-down events on the view fall less than 500 ms apart.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.view.MotionEvent;
import android.view.View;

public class DoubleClickListener implements View.OnTouchListener {

    private Callback2 callback;
    private int clickCount = 0;
    private long firstClickTime;
    private long secondClickTime;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Downs are taken in pairs. The odd one stamps the time, and the even one compares, then
        // resets the count and times whether or not the callback fired. Example: downs at 0 and
        // 700 ms fire nothing and reset, so a down at 900 ms starts a new pair.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            clickCount++;
            if (clickCount % 2 == 1) {
                firstClickTime = System.currentTimeMillis();
            } else if (clickCount % 2 == 0) {
                secondClickTime = System.currentTimeMillis();
                if (secondClickTime - firstClickTime < 500) {
                    if (callback != null) {
                        callback.doubleClickCallBack();
                    }
                }
                clickCount = 0;
                firstClickTime = 0;
                secondClickTime = 0;
            }
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    public interface Callback2 {
        void doubleClickCallBack();
    }
}
