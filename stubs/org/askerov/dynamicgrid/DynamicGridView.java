// Stand-in for DynamicGrid's DynamicGridView (a drag-to-reorder GridView; no registry serves it).
// In edit mode a press on an item picks it up, moving the finger over another item moves it there
// (the owner reorders its data in OnDragListener.onDragPositionsChanged), and lifting drops it.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * Turns touches into drag callbacks only in edit mode and moves no data itself: the owner's
 * onDragPositionsChanged must reorder the items, which notifyDataSetChanged then redraws, unlike
 * DynamicGridView, whose adapter reorders them while a floating copy follows the finger.
 */
public class DynamicGridView extends GridView {

    public interface OnEditModeChangeListener {
        void onEditModeChanged(boolean isEditMode);
    }

    public interface OnDropListener {
        void onActionDrop();
    }

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    private OnEditModeChangeListener editModeChangeListener;
    private OnDropListener dropListener;
    private OnDragListener dragListener;
    private boolean editMode;
    private boolean wobbleInEditMode = true;
    private int dragPosition = INVALID_POSITION;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEditModeChangeListener(OnEditModeChangeListener listener) {
        editModeChangeListener = listener;
    }

    public void setOnDropListener(OnDropListener listener) {
        dropListener = listener;
    }

    public void setOnDragListener(OnDragListener listener) {
        dragListener = listener;
    }

    /**
     * Stored but never read: this stub draws no wobble, unlike DynamicGridView, which shakes the
     * items in edit mode.
     */
    public void setWobbleInEditMode(boolean wobbleInEditMode) {
        this.wobbleInEditMode = wobbleInEditMode;
    }

    public void startEditMode() {
        setEditMode(true);
    }

    public void stopEditMode() {
        dragPosition = INVALID_POSITION;
        setEditMode(false);
    }

    private void setEditMode(boolean on) {
        editMode = on;
        if (editModeChangeListener != null) {
            editModeChangeListener.onEditModeChanged(on);
        }
    }

    /** Ends a drag in progress when the owner goes away. */
    public void onDestroy() {
        dragPosition = INVALID_POSITION;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editMode) {
            return super.onTouchEvent(event);
        }
        int position = pointToPosition((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragPosition = position;
                if (position != INVALID_POSITION && dragListener != null) {
                    dragListener.onDragStarted(position);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragPosition != INVALID_POSITION && position != INVALID_POSITION && position != dragPosition) {
                    if (dragListener != null) {
                        dragListener.onDragPositionsChanged(dragPosition, position);
                    }
                    dragPosition = position;
                    if (getAdapter() instanceof BaseAdapter) {
                        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragPosition != INVALID_POSITION && dropListener != null) {
                    dropListener.onActionDrop();
                }
                dragPosition = INVALID_POSITION;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event) || dragPosition != INVALID_POSITION;
    }
}
