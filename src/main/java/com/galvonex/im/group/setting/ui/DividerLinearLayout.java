/*
 * Adds a divider view between each pair of inflated children. On every measure it hides dividers
 * so that none sits next to a gone child, around a TipView, or after the last visible entry.
 * Content sits at even indices and dividers at odd ones, and onMeasure relies on that layout.
 */
package com.galvonex.im.group.setting.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melvenix.android.util.CommonUtils;

/**
 *  带分割线的线性布局
 *
 */
public class DividerLinearLayout extends LinearLayout {
    public DividerLinearLayout(Context context) {
        super(context);
    }

    public DividerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DividerLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Here we just insert dividers between Views.
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        int count = getChildCount();

        // Example: children A, B and C get dividers inserted at index 1 and then 3, giving A, d,
        // B, d, C. Each insert shifts the later children, which is why the index is 2 * i + 1.
        for (int i = 0; i < count - 1; ++i) {
            View divider = new View(getContext());
            divider.setBackgroundColor(Color.parseColor("#EEEFF5"));

            int leftMargin;
            int height;

            // Let IDE/render display dividers.
            if (isInEditMode()) {
                // Fixed pixel sizes are used here instead of the CommonUtils.dip2px conversion.
                leftMargin = 36;
                height = 2;
            } else {
                height = CommonUtils.dip2px(getContext(), 0.67f);
                leftMargin = CommonUtils.dip2px(getContext(), 16);
            }

            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.leftMargin = leftMargin;
            addView(divider, 2 * i + 1, params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //隐藏为GONE的布局时，同时隐藏掉下面的分割线（去掉最后一条分割线）
        for (int i = 0; i < getChildCount() / 2; i++) {
            // Divider visibility is worked out again on every pass. A TipView hides the dividers
            // on both sides of it; because indices rise, this overrides the earlier step that made
            // the divider before it visible.
            if (getChildAt(i * 2).getVisibility() == View.GONE) {
                getChildAt(i * 2 + 1).setVisibility(View.GONE);
            } else {
                if (getChildAt(i * 2) instanceof TipView) {
                    int index = i * 2 - 1;
                    if (index > 0) {
                        getChildAt(index).setVisibility(View.GONE);
                    }
                    getChildAt(i * 2 + 1).setVisibility(View.GONE);
                } else {
                    getChildAt(i * 2 + 1).setVisibility(View.VISIBLE);
                }
            }
        }
        //使隐藏的最后一个布局的前一条分割线隐藏
        if (this.getChildAt(this.getChildCount() - 1).getVisibility() == View.GONE) {
            // Example: with A, d, B, d, C and C gone, the walk starts at index 4, finds the
            // divider at 3 visible and hides it, so B is left as the last visible entry.
            for (int i = this.getChildCount() - 1; i > 0; i -= 2) {
                if (this.getChildAt(i - 1).getVisibility() == View.VISIBLE) {
                    this.getChildAt(i - 1).setVisibility(View.GONE);
                    break;
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
