/*
 * Drives a draggable floating ball that keeps its last position in static fields and fades its
 * icon after a pause. The constructor loads a TransitionDrawable, places the window and schedules
 * a first fade. Starting a drag cancels any pending fade and restores the plain icon. Each
 * position change saves the coordinates and restarts a 2000 ms timer. When the timer fires, the
 * main-looper FadeHandler cross-fades the icon, and release drops any pending fade message.
 */
package com.galvonex.meeting.live.busi.ing.control;

import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.galvonex.common.floatwindow.FloatDragHelper;
import com.galvonex.common.floatwindow.FloatWindow;
import com.galvonex.meeting.live.LiveResources;

/**
 * 浮动球，可移动
 *
 */

public class LiveFloatWindow extends FloatDragHelper {

    /**
     * Static, so the position outlives a single window and is reused when the next instance is
     * built; -1 means not yet set.
     */
    private static int lastX=-1, lastY=-1;
    /**
     * Bound to the main looper so handleMessage can touch iconView on the UI thread.
     */
    private FadeHandler fadeHandler = new FadeHandler(Looper.getMainLooper());

    private TransitionDrawable transitionDrawable;
    private ImageView iconView;

    public LiveFloatWindow(FloatWindow window) {
        super(window);
        transitionDrawable = (TransitionDrawable) ContextCompat.getDrawable(
                getFloatWindow().getView().getContext(), LiveResources.LiveVectors.meeting_window_screen_tran);
        iconView = getFloatWindow().getView().findViewById(LiveResources.LiveIds.meeting_window_screen_icon);
        window.moveTo(getInitialX(), getInitialY());

        setMoveCallback(new FloatMoveCallback() {
            @Override
            public void onDragStart() {
                // A drag cancels the pending fade and puts the plain icon back, so the ball looks
                // active while it is held.
                fadeHandler.resume();
            }

            @Override
            public void onPositionChanged(int newX, int newY) {
                lastX = newX;
                lastY = newY;
                fadeHandler.scheduleFade();
            }

            @Override
            public void onDragMove() {
            }

            @Override
            public void onDragEnd() {
            }
        });
        // Scheduled once at creation, so a ball that is never dragged still fades after 2000 ms.
        fadeHandler.scheduleFade();
    }

    @Override
    public void release() {
        // Dropping every queued message stops a fade from touching the icon after the window is
        // released.
        fadeHandler.removeCallbacksAndMessages(null);

        super.release();
    }

    private int getInitialX() {
        // Only a saved x of 0 is kept; any other value, including -1, snaps to the right edge,
        // e.g. screen 1080 and view 150 give 930.
        if (lastX==0) return lastX;
        lastX = getScreenWidth() - getViewWidth();
        return lastX;
    }

    private int getInitialY() {
        // Unset y defaults to a quarter of the screen height, e.g. 1920 gives 480; a saved y of 0
        // or more is reused.
        if (lastY<0) {
            lastY = getScreenHeight() /4;
        }
        return lastY;
    }

    private class FadeHandler extends Handler {
        private final int ALPHA = 1;

        public FadeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ALPHA) {
                // The transition drawable is set again on each fade, because resume replaces it
                // with a static icon; the cross-fade runs over 400 ms.
                iconView.setImageDrawable(transitionDrawable);
                transitionDrawable.setCrossFadeEnabled(true);
                transitionDrawable.startTransition(400);
            }
        }

        private void scheduleFade() {
            // Removing first keeps at most one pending fade, so each call restarts the 2000 ms
            // wait instead of adding another.
            removeMessages(ALPHA);
            sendEmptyMessageDelayed(ALPHA, 2000);
        }

        private void resume() {
            removeMessages(ALPHA);
            iconView.setImageResource(LiveResources.LiveIcons.meeting_window_screen_down);
        }
    }
}
