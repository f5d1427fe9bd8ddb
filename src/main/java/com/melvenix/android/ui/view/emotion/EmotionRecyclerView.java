/*
 * Emotion grid that feeds both onInterceptTouchEvent and onTouchEvent into one GestureDetector, so
 * taps and long presses are seen over any cell. previewedChild is the mode flag. A long press with
 * preview on sets it through showPreview. From then on, intercept claims every event and
 * onTouchEvent follows the finger, swapping the popup from cell to cell. Up or cancel calls
 * dismissPreview, which clears the flag, hides the popup and tells the listener that scrolling may
 * resume. gifUrls is indexed by adapter position.
 */
package com.melvenix.android.ui.view.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Grid of one emotion page. A tap reports the cell under the finger; a long press, when preview is
 * on, shows the gif of that cell above it and follows the finger until release, with the pages told
 * to stop scrolling meanwhile. Without preview a long press goes to onItemLongClick.
 */
public class EmotionRecyclerView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(View item, int position);

        void onItemLongClick(View item, int position);
    }

    private boolean showPreView;
    private List<String> gifUrls;
    private PreViewListener preViewListener;
    private OnItemClickListener onItemClickListener;
    private final GestureDetector gestureDetector;
    private PopupWindow popupWindow;
    private ImageView popupImage;
    /**
     * Non-null means preview mode is on. showPreview sets it, and only dismissPreview clears it.
     */
    private View previewedChild;

    public EmotionRecyclerView(Context context) {
        this(context, null);
    }

    public EmotionRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = findChildViewUnder(e.getX(), e.getY());
                if (child != null && onItemClickListener != null) {
                    // The position can be RecyclerView.NO_POSITION (-1) for a cell that has no
                    // adapter position.
                    onItemClickListener.onItemClick(child, getChildAdapterPosition(child));
                }
                return child != null;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = findChildViewUnder(e.getX(), e.getY());
                if (child == null) {
                    return;
                }
                if (showPreView) {
                    // Stops the parent, such as the page container, from taking the drag while the
                    // finger moves across cells.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (preViewListener != null) {
                        // false asks the listener to stop page scrolling until dismissPreview
                        // sends true.
                        preViewListener.onPreViewChanged(false);
                    }
                    showPreview(child);
                } else if (onItemClickListener != null) {
                    onItemClickListener.onItemLongClick(child, getChildAdapterPosition(child));
                }
            }
        });
    }

    public void setShowPreView(boolean showPreView) {
        this.showPreView = showPreView;
    }

    public void setGifUrls(List<String> gifUrls) {
        this.gifUrls = gifUrls;
    }

    public void setPreViewListener(PreViewListener preViewListener) {
        this.preViewListener = preViewListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The detector also sees events here, so a long press is noticed even when a child would
        // otherwise take the touch. Once preview mode starts, returning true routes the rest of
        // the gesture to onTouchEvent.
        gestureDetector.onTouchEvent(e);
        return previewedChild != null || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Outside preview mode the list keeps its normal detector and scrolling behaviour.
        if (previewedChild == null) {
            gestureDetector.onTouchEvent(e);
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                View child = findChildViewUnder(e.getX(), e.getY());
                // Moving within the same cell does not reload. Only entering a different cell
                // swaps the preview.
                if (child != null && child != previewedChild) {
                    showPreview(child);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL also ends preview, so paging resumes even when the gesture is taken away.
                dismissPreview();
                break;
            default:
                break;
        }
        // Every event is consumed during preview, so the list does not scroll under the finger.
        return true;
    }

    private void showPreview(View child) {
        int position = getChildAdapterPosition(child);
        // url is null when no urls are set, the position is -1, or the position lies past the
        // list.
        String url = gifUrls != null && position >= 0 && position < gifUrls.size() ? gifUrls.get(position) : null;
        // This is set even without a url, so preview mode continues and moving to another cell can
        // still show its gif.
        previewedChild = child;
        if (url == null) {
            // A cell without a gif keeps the preview mode but shows nothing.
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            return;
        }
        // The popup is built once, as a 120 dp square, and reused. Being untouchable, it receives
        // no touch events.
        if (popupWindow == null) {
            popupImage = new ImageView(getContext());
            int size = (int) (120 * getResources().getDisplayMetrics().density);
            popupWindow = new PopupWindow(popupImage, size, size, false);
            popupWindow.setTouchable(false);
        }
        Glide.with(getContext()).load(url).into(popupImage);
        // Dismissed first so it can be shown again at the new cell's place.
        popupWindow.dismiss();
        int[] location = new int[2];
        child.getLocationOnScreen(location);
        // Centred on the cell and placed just above it. For example, a cell at x=300 with width
        // 100 and a 360 px popup gives x = 300 + 50 - 180 = 170, and y = cell top - 360.
        int x = location[0] + child.getWidth() / 2 - popupWindow.getWidth() / 2;
        int y = location[1] - popupWindow.getHeight();
        popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, x, y);
    }

    private void dismissPreview() {
        previewedChild = null;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (preViewListener != null) {
            // true lets the pages scroll again.
            preViewListener.onPreViewChanged(true);
        }
    }
}
