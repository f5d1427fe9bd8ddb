/*
 * Drag helper for the meeting float ball that remembers where the ball was last moved. The
 * coordinates live in static fields, so a ball built later starts from the saved spot. The
 * constructor moves the window there before installing the callback that keeps the fields current.
 */
package com.zennoria.meeting.app.floatball;

import com.galvonex.common.floatwindow.FloatWindow;
import com.galvonex.common.floatwindow.FloatDragHelper;

public class FloatBall extends FloatDragHelper {
    /**
     * -1 means no position has been saved yet; the value is shared by every FloatBall instance.
     */
    private static int lastX = -1;
    private static int lastY = -1;

    public FloatBall(FloatWindow floatBallView) {
        super(floatBallView);
        floatBallView.moveTo(getInitialX(), getInitialY());

        setMoveCallback(new FloatDragHelper.FloatMoveCallback() {
            @Override
            public void onDragStart() {
            }

            @Override
            public void onDragMove() {
            }

            @Override
            public void onDragEnd() {
            }

            @Override
            public void onPositionChanged(int x, int y) {
                lastX = x;
                lastY = y;
            }
        });
    }

    @Override
    public void release() {
        super.release();
    }

    // Stays at the left edge once placed there, otherwise sits at the right edge
    private int getInitialX() {
        if (lastX == 0) {
            return lastX;
        }
        // Any saved x other than 0, including -1, snaps to the right edge and is stored, e.g. 1080
        // - 120 = 960.
        return (lastX = getScreenWidth() - getViewWidth());
    }

    private int getInitialY() {
        // The first placement uses a quarter of the screen height, e.g. 1920 / 4 = 480.
        if (lastY < 0) {
            lastY = getScreenHeight() / 4;
        }
        return lastY;
    }
}
