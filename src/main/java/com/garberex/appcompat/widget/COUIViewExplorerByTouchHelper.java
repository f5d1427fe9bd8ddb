package com.garberex.appcompat.widget;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import java.util.List;

/**
 * Explore-by-touch for a view that draws several items itself: each item is a virtual view
 * whose bounds, description and click its {@link ExploreCallback} tells.
 */
public class COUIViewExplorerByTouchHelper extends ExploreByTouchHelper {

    /** What the host view tells about its drawn items. */
    public interface ExploreCallback {

        /** The item at a point of the host, or a negative number for none. */
        int getVirtualViewAt(float x, float y);

        /** An item that can't be used, or a negative number for none. */
        int getInvalidPosition();

        /** The item that is selected now, or a negative number for none. */
        int getCurrentPosition();

        int getItemCounts();

        void getItemBounds(int virtualViewId, Rect boundsInParent);

        /** The class name that the items are read out as, or null for the host's own. */
        CharSequence getClassName();

        CharSequence getItemDescription(int virtualViewId);

        void performItemAction(int virtualViewId, int action, boolean virtual);
    }

    private final View mHost;
    private final Rect mTempRect = new Rect();
    private ExploreCallback mExploreCallback;

    public COUIViewExplorerByTouchHelper(View host) {
        super(host);
        mHost = host;
    }

    public void setExploreCallback(ExploreCallback callback) {
        mExploreCallback = callback;
    }

    @Override
    protected int getVirtualViewAt(float x, float y) {
        if (mExploreCallback == null) {
            return INVALID_ID;
        }
        int id = mExploreCallback.getVirtualViewAt(x, y);
        return id >= 0 ? id : INVALID_ID;
    }

    @Override
    protected void getVisibleVirtualViews(List<Integer> virtualViewIds) {
        if (mExploreCallback == null) {
            return;
        }
        int invalid = mExploreCallback.getInvalidPosition();
        for (int i = 0; i < mExploreCallback.getItemCounts(); i++) {
            if (i != invalid) {
                virtualViewIds.add(i);
            }
        }
    }

    @Override
    protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
        mTempRect.setEmpty();
        CharSequence description = null;
        CharSequence className = null;
        if (mExploreCallback != null) {
            mExploreCallback.getItemBounds(virtualViewId, mTempRect);
            description = mExploreCallback.getItemDescription(virtualViewId);
            className = mExploreCallback.getClassName();
            node.setSelected(virtualViewId == mExploreCallback.getCurrentPosition());
        }
        if (mTempRect.isEmpty()) {
            // a node needs bounds: an item that tells none covers the whole host
            mTempRect.set(0, 0, mHost.getWidth(), mHost.getHeight());
        }
        node.setBoundsInParent(mTempRect);
        node.setContentDescription(description != null ? description : "");
        node.setClassName(className != null ? className : mHost.getClass().getName());
        node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
        node.setClickable(true);
    }

    @Override
    protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
        if (action != AccessibilityNodeInfoCompat.ACTION_CLICK || mExploreCallback == null) {
            return false;
        }
        mExploreCallback.performItemAction(virtualViewId, action, true);
        return true;
    }
}
