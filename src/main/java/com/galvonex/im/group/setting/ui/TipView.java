/*
 * A plain text view whose type DividerLinearLayout checks in onMeasure, so that it hides the
 * dividers on both sides of it.
 */
package com.galvonex.im.group.setting.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 带分割线的线性布局显示个tipView，这个View的分割线要隐藏掉
 *
 */

public class TipView extends AppCompatTextView {
    public TipView(Context context) {
        super(context);
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
