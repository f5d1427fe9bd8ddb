/*
 * Draws a strip of section letters over the list's right edge and turns touches on it into jumps
 * to list positions. The strip is an IndexScroller created when fast scrolling is turned on and
 * dropped when it is turned off. Each draw pass paints the letters after the rows. Touch events
 * are offered to the strip first, and the letters and their positions come from the adapter when
 * it implements SectionIndexer and returns String sections.
 */
package com.melvenix.android.ui.view2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A list with an index bar of section letters along its right edge, taken from an adapter that is
 * a SectionIndexer. Touching a letter jumps to its section. The bar shows once fast scrolling is
 * enabled.
 */
public class IndexableListView extends ListView {

    private IndexScroller mScroller;

    public IndexableListView(Context context) {
        super(context);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IndexScroller getmScroller() {
        return mScroller;
    }

    /**
     * The superclass method is not called, so the platform's own fast scroller is not switched on
     * here.
     */
    @Override
    public void setFastScrollEnabled(boolean enabled) {
        if (enabled) {
            if (mScroller == null) {
                mScroller = new IndexScroller(this);
                // Reads the current adapter, so it does not matter whether the adapter is set
                // before or after fast scrolling is enabled.
                mScroller.setAdapter(getAdapter());
            }
        } else {
            mScroller = null;
        }
        invalidate();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Keeps the strip's sections in step with a newly set adapter.
        if (mScroller != null) {
            mScroller.setAdapter(adapter);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mScroller != null) {
            // Painted after the children so the letters lie on top of the rows.
            mScroller.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Keeps touches in the strip away from the child rows so they arrive in onTouchEvent.
        if (mScroller != null && mScroller.contains(ev.getX())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mScroller != null && mScroller.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** The letter bar: draws the sections and turns a touch into a jump to a section. */
    public static class IndexScroller {

        private final IndexableListView listView;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float barWidth;
        private String[] sections;
        private SectionIndexer indexer;
        private boolean touching;

        /**
         * Strip width is 20dp and letters are 11sp, grey and centred on the strip's middle.
         */
        IndexScroller(IndexableListView listView) {
            this.listView = listView;
            float density = listView.getResources().getDisplayMetrics().density;
            barWidth = 20 * density;
            paint.setColor(Color.GRAY);
            paint.setTextSize(11 * listView.getResources().getDisplayMetrics().scaledDensity);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        void setAdapter(ListAdapter adapter) {
            indexer = adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
            Object[] s = indexer == null ? null : indexer.getSections();
            // Only an actual String array is kept; any other section type leaves sections null, so
            // no strip is drawn or touchable.
            sections = s instanceof String[] ? (String[]) s : null;
        }

        public void setSections(String[] sections) {
            this.sections = sections;
            listView.invalidate();
        }

        boolean contains(float x) {
            // The touchable area is the right-hand strip, barWidth wide, and it exists only while
            // there are sections.
            return sections != null && sections.length > 0 && x >= listView.getWidth() - barWidth;
        }

        void draw(Canvas canvas) {
            if (sections == null || sections.length == 0) {
                return;
            }
            // The list height is split evenly into one cell per section; the baseline is about
            // centred in its cell, for example height 260 with 26 sections and 11px text puts the
            // first baseline at 10.5.
            float cell = (float) listView.getHeight() / sections.length;
            float x = listView.getWidth() - barWidth / 2;
            for (int i = 0; i < sections.length; i++) {
                canvas.drawText(sections[i], x, cell * i + (cell + paint.getTextSize()) / 2, paint);
            }
        }

        boolean onTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A gesture is taken over only when it starts inside the strip; after that,
                    // moves outside the strip still keep jumping.
                    if (!contains(ev.getX())) {
                        return false;
                    }
                    touching = true;
                    jumpTo(ev.getY());
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (touching) {
                        jumpTo(ev.getY());
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Returns true only for the end of a gesture this strip began.
                    boolean was = touching;
                    touching = false;
                    return was;
                default:
                    return false;
            }
        }

        private void jumpTo(float y) {
            if (indexer == null || sections == null || sections.length == 0) {
                return;
            }
            // Maps the touch height onto a section, for example y 130 in a 520-high list with 26
            // sections gives 6.5, cut to 6; the clamp keeps drags above or below the list on the
            // first or last section.
            int section = (int) (y / listView.getHeight() * sections.length);
            section = Math.max(0, Math.min(sections.length - 1, section));
            int position = indexer.getPositionForSection(section);
            // The indexer counts adapter rows only, so header views are added to reach the right
            // list row.
            listView.setSelection(position + listView.getHeaderViewsCount());
        }
    }
}
