/*
 * EditText whose rounded background, corner radius and selector come from a RoundViewDelegate
 * built from the same XML attributes. Measuring can force a square, and each layout pass refreshes
 * the background through the delegate.
 */
package com.galvonex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.flyco.roundview.RoundViewDelegate;

public class RoundEditText extends EditText{

    private RoundViewDelegate delegate;

    public RoundEditText(Context context) {
        this(context,null);
    }

    public RoundEditText(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RoundEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        delegate = new RoundViewDelegate(this, context, attrs);
    }

    /**
     * 获取基础背景图形代理类
     */
    public RoundViewDelegate getDelegate() {
        return delegate;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the size from the previous layout, so the first pass (width and height still 0)
        // measures normally; after that both sides become the larger one, e.g. 200x80 becomes
        // 200x200.
        if (delegate.isWidthHeightEqual() && getWidth() > 0 && getHeight() > 0) {
            int max = Math.max(getWidth(), getHeight());
            int measureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY);
            super.onMeasure(measureSpec, measureSpec);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Half the current height gives round ends, e.g. 80 px tall gives a 40 px radius;
        // setBgSelector is skipped on this branch.
        if (delegate.isRadiusHalfHeight()) {
            delegate.setCornerRadius(getHeight() / 2);
            return;
        }
        delegate.setBgSelector();
    }
}
