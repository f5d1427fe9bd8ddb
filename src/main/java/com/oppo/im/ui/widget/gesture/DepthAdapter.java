/*
 * Supplies a gesture lock with fixed settings: a custom-styled view for every block, a block gap
 * of 30, depth 3, and an expected gesture sequence given at construction or empty by default.
 */
package com.oppo.im.ui.widget.gesture;

import android.content.Context;

public class DepthAdapter implements GestureLock.GestureLockAdapter
{
    /**
     * Empty unless the array constructor is used; that array is stored as passed, not copied.
     */
    private int[] firstResultArray = new int[0];

    public DepthAdapter() {
    }

    public DepthAdapter(int[] resultArray) {
        this.firstResultArray = resultArray;
    }

    @Override
    public int[] getCorrectGestures() {
        return firstResultArray;
    }

    @Override
    public GestureLockView getGestureLockViewInstance(Context context, int position) {
        return new MyStyleLockView(context);
    }

    @Override
    public int getBlockGapSize() {
        return 30;
    }

    @Override
    public int getDepth() {
        return 3;
    }

    @Override
    public int getUnmatchedBoundary() {
        return Integer.MAX_VALUE;
    }
}
