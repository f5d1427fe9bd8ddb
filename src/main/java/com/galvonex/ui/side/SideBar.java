/*
 * Vertical index bar that draws a column of labels and turns vertical touches into label
 * selections. onDraw computes the row geometry, meaning the item height and a top offset that
 * centres the column. The touch handlers reuse those values, so selection depends on the bar
 * having been drawn. Each change of row is reported through onSelect, and lifting or cancelling
 * the touch clears the selection and calls onCancel.
 */
package com.galvonex.ui.side;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

public class SideBar extends AppCompatTextView {

    private static final String TAG = "SideBar";
    float textHeight;
    /**
     * 27 default labels, replaced by setDataResource.
     */
    private String[] letters = {"IBC", "A", "B", "C", "D", "E", "F", "G", "H", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z", "#"
    };
    private Paint textPaint;
    private int minHeight = 28;
    private int viewHeight;
    private float topOffset = 0F;
    private float itemHeight;
    // item上下不含文字的距离
    private float halfPadding = 0F;
    // center x of view
    private float centerX = 0F;

    // 当前选择的索引
    private int selectedIndex = -1;

    private SideBarCallback callback;

    public SideBar(Context context) {
        super(context);
        init(null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public void setDataResource(String[] data) {
        letters = data;
        invalidate();
    }

    public void setOnStrSelectCallBack(SideBarCallback sideCallback) {
        callback = sideCallback;
    }

    private void init(AttributeSet attrs) {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextSize(getTextSize());
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press that starts outside the label column is not consumed and goes to the
                // superclass.
                if (isTouchInRange(event.getY())) {
                    updateSelection(event.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves skip the isTouchInRange test, because updateSelection applies its own
                // bounds.
                updateSelection(event.getY());
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 取消选择
                selectedIndex = -1;
                if (callback != null) {
                    callback.onCancel();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // viewHeight only grows, keeping the largest measured height seen.
        viewHeight = Math.max(viewHeight, getMeasuredHeight());
        centerX = getMeasuredWidth() / 2.0f;
        textHeight = textPaint.descent() - textPaint.ascent();
        // 文本间距
        int textPadding = 4;
        itemHeight = textHeight + textPadding;
        // Centres the column: with viewHeight 1000 and textHeight 20, itemHeight is 24, the 27
        // labels take 648, and topOffset is 176; the offset turns negative if the labels do not
        // fit.
        topOffset = (viewHeight - itemHeight * letters.length) / 2;
        halfPadding = (itemHeight - textHeight) / 2;

        for (int i = 0; i < letters.length; i++) {
            canvas.drawText(letters[i], centerX, topOffset + halfPadding + textHeight + itemHeight * i, textPaint);
        }
    }

    private void updateSelection(float y) {
        // 有效触摸范围内
        if (!(y < topOffset) && !(y > viewHeight - topOffset)) {
            // Rows are itemHeight tall starting at topOffset: y 300 gives (300-176)/24 = 5.16, so
            // index 5, which is "E" in the default labels.
            int index = (int) ((y - topOffset) / itemHeight);
            // 当前索引有改变&&有效索引
            if (index != selectedIndex && index < letters.length) {
                if (callback != null) {
                    callback.onSelect(index, letters[index]);
                }
                selectedIndex = index;
            }
        }
    }

    private boolean isTouchInRange(float y) {
        // 有效触摸范围
        return y > topOffset && y <= viewHeight - topOffset;
    }
}
