/*
 * Lays the items out as TextViews in a vertical LinearLayout inside a ScrollView. offset blank
 * rows pad each end so the first and last items can reach the middle row. The view is 2*offset+1
 * rows high, and scrolling by selectedIndex rows puts that item in the middle. A scroll picks the
 * nearest row, recolours the rows and tells the listener; a released touch then brings the wheel
 * back to rest on that row.
 */
package com.galvonex.ui.view.cn.qqtheme.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items: offset items show above and below the selected one, which sits between
 * two lines in the focus colour. A scroll snaps to the nearest item and reports it.
 */
public class WheelView extends ScrollView {
    public interface OnWheelViewListener {
        void onSelected(boolean isUserScroll, int selectedIndex, String item);
    }

    private final LinearLayout container;
    private final List<String> items = new ArrayList<>();
    private final Paint linePaint = new Paint();
    private OnWheelViewListener listener;
    /**
     * The number of rows shown above and below the selected one. Like the text settings, it takes
     * effect at the next setItems.
     */
    private int offset = 1;
    private int selectedIndex;
    /**
     * The pixel height of one row, measured in setItems. It is 0 before then, which turns off
     * scroll tracking and the lines.
     */
    private int itemHeight;
    private int textSizeUnit = TypedValue.COMPLEX_UNIT_SP;
    private float textSize = 16;
    private int textColorNormal = Color.GRAY;
    private int textColorFocus = Color.BLACK;
    private boolean lineVisible = true;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
        linePaint.setColor(0xFF83CDE6);
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTextSize(int unit, float size) {
        textSizeUnit = unit;
        textSize = size;
    }

    public void setTextColor(int normal, int focus) {
        textColorNormal = normal;
        textColorFocus = focus;
    }

    public void setLineVisible(boolean visible) {
        lineVisible = visible;
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> list) {
        setItems(list, 0);
    }

    public void setItems(List<String> list, String item) {
        setItems(list, Math.max(0, list.indexOf(item)));
    }

    public void setItems(List<String> list, int index) {
        items.clear();
        items.addAll(list);
        container.removeAllViews();
        // With offset 1 and items A, B, C the children are blank, A, B, C, blank, so item i is
        // child i + offset.
        for (int i = 0; i < offset; i++) {
            container.addView(createItem(""));
        }
        for (String item : items) {
            container.addView(createItem(item));
        }
        for (int i = 0; i < offset; i++) {
            container.addView(createItem(""));
        }
        TextView first = (TextView) container.getChildAt(0);
        first.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // All rows share text size and padding, so the first row, even a blank one, gives the row
        // height. E.g. 40 px with offset 1 makes the wheel 120 px high.
        itemHeight = first.getMeasuredHeight();
        setLayoutParams(getLayoutParamsWithHeight(itemHeight * (offset * 2 + 1)));
        // The index is clamped into the list (0 for an empty list) and reported as a selection not
        // made by the user.
        select(Math.min(Math.max(0, index), Math.max(0, items.size() - 1)), false);
        // Posted so the scroll runs after the new rows are laid out. E.g. index 3 with 40 px rows
        // scrolls to 120, which puts item 3 in the middle row.
        post(() -> scrollTo(0, selectedIndex * itemHeight));
    }

    private android.view.ViewGroup.LayoutParams getLayoutParamsWithHeight(int height) {
        // Existing params are kept, including any weight a caller set, and only the height
        // changes.
        android.view.ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
        }
        params.height = height;
        return params;
    }

    private TextView createItem(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(textSizeUnit, textSize);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(padding * 2, padding, padding * 2, padding);
        return view;
    }

    private void select(int index, boolean byUser) {
        // A call from setItems always reports, even with the same index; a scroll reports only a
        // change.
        boolean changed = index != selectedIndex || !byUser;
        selectedIndex = index;
        for (int i = 0; i < container.getChildCount(); i++) {
            ((TextView) container.getChildAt(i)).setTextColor(i == index + offset ? textColorFocus : textColorNormal);
        }
        if (changed && listener != null && index < items.size()) {
            listener.onSelected(byUser, index, items.get(index));
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (itemHeight > 0 && !items.isEmpty()) {
            // Rounds to the nearest row; e.g. a scroll of 70 with 40 px rows is 1.75, which gives
            // index 2.
            int index = Math.min(items.size() - 1, Math.max(0, Math.round(t / (float) itemHeight)));
            if (index != selectedIndex) {
                select(index, true);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP && itemHeight > 0) {
            // Once the fling settles, the wheel rests on the selected item.
            postDelayed(() -> smoothScrollTo(0, selectedIndex * itemHeight), 100);
        }
        return handled;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (lineVisible && itemHeight > 0) {
            // Adding getScrollY keeps the lines fixed on screen while the content moves, framing
            // the middle row. With offset 1 and 40 px rows, they lie at 40 and 80 px.
            float top = getScrollY() + itemHeight * offset;
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        }
    }
}
