/*
 * Holds the whiteboard state shared by the MovableRelativeLayout and MovableEditText views that
 * are given it. This covers the drawing mode and shape, the drawable switch, the screen-to-board
 * offsets, the last selected region, the focused item, the per-event ranks and the text entries.
 * The getters for the map, region and entry list return the live objects, so views change them in
 * place; setLastSelectedRegion alone stores a copy. The text views set the repack flag when they
 * change an entry's text or move a non-empty one.
 */
package com.oplus.ortc.engine.view.whiteboard;

import a.a.a.a.h.a.a.a_2;
import a.a.a.a.h.a.a.e;

import android.graphics.RectF;

import java.util.HashMap;

public class WhiteBoardDataManage {

    /**
     * Maps a touch event time to a rank; a view whose rank is below the value stored for an
     * event's time declines that event.
     */
    public HashMap<Long, Integer> mOrderMap = new HashMap<>();
    public RectF mLastSelectedRegion = new RectF();
    /**
     * Starts at -1 until a view accepts a touch and stores its rank here.
     */
    public int mFocusTextIndex = -1;
    /**
     * Subtracted from raw touch coordinates to get board coordinates before the selected region is
     * hit-tested.
     */
    public float mOffsetX = 0;
    public float mOffsetY = 0;
    public WhiteBoardContainer.DrawingShape mDrawingShape = null;
    public WhiteBoardContainer.OperationMode mOperationMode = null;
    public boolean mNeedPackageJSON = false;
    public String mTextColor = "";
    public a_2<e> mEditTextList = new a_2<>();
    public boolean mDrawable = false;

    public WhiteBoardContainer.DrawingShape getDrawingShape() {
        return mDrawingShape;
    }

    public a_2<e> getEditTextList() {
        return mEditTextList;
    }

    public int getFocusTextIndex() {
        return mFocusTextIndex;
    }

    public RectF getLastSelectedRegion() {
        return mLastSelectedRegion;
    }

    public float getOffsetX() {
        return mOffsetX;
    }

    public float getOffsetY() {
        return mOffsetY;
    }

    public WhiteBoardContainer.OperationMode getOperationMode() {
        return mOperationMode;
    }

    public HashMap<Long, Integer> getOrderMap() {
        return mOrderMap;
    }

    public String getTextColor() {
        return mTextColor;
    }

    public boolean isDrawable() {
        return mDrawable;
    }

    public boolean isNeedPackageJSON() {
        return mNeedPackageJSON;
    }

    public void setDrawable(boolean drawable) {
        mDrawable = drawable;
    }

    public void setDrawingShape(WhiteBoardContainer.DrawingShape drawingShape) {
        mDrawingShape = drawingShape;
    }

    public void setFocusTextIndex(int focusTextIndex) {
        mFocusTextIndex = focusTextIndex;
    }

    public void setLastSelectedRegion(RectF rectF) {
        // Copied, so later changes to the passed rectangle do not affect the stored one.
        mLastSelectedRegion = new RectF(rectF);
    }

    public void setNeedPackageJSON(boolean needPackageJSON) {
        mNeedPackageJSON = needPackageJSON;
    }

    public void setOffsetX(float offsetX) {
        mOffsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        mOffsetY = offsetY;
    }

    public void setOperationMode(WhiteBoardContainer.OperationMode operationMode) {
        mOperationMode = operationMode;
    }

    public void setTextColor(String color) {
        mTextColor = color;
    }
}
