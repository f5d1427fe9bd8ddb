package com.galvonex.checkin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The handle under the check-in page's map: the map panel starts shifted up so that only its
 * bottom shows; dragging the handle down pulls the whole map into view, dragging it up hides it
 * again. On release the panel settles open or closed, whichever is nearer.
 */
public class DragDownView extends FrameLayout {
    private View mapLayout;
    private ViewGroup mapContainer;
    private float collapsedOffset;
    private float downY;
    private float downOffset;

    public DragDownView(Context context) {
        super(context);
    }

    public DragDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the panel's current shift as its closed position. */
    public void setUpMapView(View mapLayout, ViewGroup mapContainer) {
        this.mapLayout = mapLayout;
        this.mapContainer = mapContainer;
        this.collapsedOffset = mapLayout.getTranslationY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mapLayout == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                downOffset = mapLayout.getTranslationY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(downOffset + event.getRawY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float offset = mapLayout.getTranslationY();
                moveTo(offset > collapsedOffset / 2 ? 0 : collapsedOffset);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public boolean isExpanded() {
        return mapLayout != null && mapLayout.getTranslationY() == 0;
    }

    private void moveTo(float offset) {
        float clamped = Math.max(collapsedOffset, Math.min(0, offset));
        mapLayout.setTranslationY(clamped);
        setTranslationY(clamped);
        if (mapContainer != null) {
            // The map only takes gestures once it is fully shown.
            mapContainer.setEnabled(clamped == 0);
        }
    }
}
