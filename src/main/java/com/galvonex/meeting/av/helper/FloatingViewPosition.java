/*
 * Places a floating window at a default spot when it is created and stores each later position in
 * static fields, so the next window created in the process starts from the remembered place.
 */
package com.galvonex.meeting.av.helper;

import com.galvonex.common.floatwindow.FloatDragHelper;
import com.galvonex.common.floatwindow.FloatWindow;

/**
 * Description：悬浮窗默认位置，记住上次拖动的位置
 */
public class FloatingViewPosition extends FloatDragHelper {

    private static int lastX = -1;
    private static int lastY = -1;

    public FloatingViewPosition(FloatWindow dragInterface) {
        super(dragInterface);
        dragInterface.moveTo(computeDefaultX(), computeDefaultY());
        setMoveCallback(new FloatDragHelper.FloatMoveCallback() {
            @Override
            public void onPositionChanged(int relativeX, int relativeY) {
                lastX = relativeX;
                lastY = relativeY;
            }

            @Override
            public void onDragStart() {

            }

            @Override
            public void onDragEnd() {

            }

            @Override
            public void onDragMove() {

            }
        });
    }

    /**
     * Only a window left at the very left edge keeps its X. Any other last X, including the
     * initial -1, snaps to the right edge; for example, a screen width of 1080 and a view width of
     * 300 give 780.
     */
    private int computeDefaultX() {
        //如果是0，即在最左边，那么不变
        if (lastX == 0) {
            return lastX;
        } else {
            return lastX = getScreenWidth() - getViewWidth();
        }
    }

    private int computeDefaultY() {
        // The first window starts a quarter of the way down the screen, so a height of 1920 gives
        // 480; later windows reuse the last recorded Y.
        if (lastY < 0) {
            lastY = getScreenHeight() / 4;
        }
        return lastY;
    }
}
