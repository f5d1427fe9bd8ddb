/*
 * Walks a view tree and rescales leaf views by the ratio of the screen's pixel height to a given
 * target height. scaleChildren recurses into each ViewGroup and calls scaleView only on non-group
 * views, so containers keep their own params. scaleView converts each size, margin and padding
 * value with DensityUtils.px2dip, multiplies it by that ratio and truncates it to int, so running
 * it twice on a tree scales again.
 */
package com.galvonex.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvenix.android.util.DensityUtils;

/**
 * 此类是一个帮助类，能按基准比例自动布局。
 *
 */
public class ViewScaler {

    /**
     * 布局文件的目标高度，计算比例的时候，需要自己计算
     */
    public static void scaleChildren(Context context, ViewGroup parent, int targetHeight) {
        // Nested groups are recursed into rather than scaled, and the same targetHeight is passed
        // to every level.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            if (v instanceof ViewGroup) {
                scaleChildren(context, (ViewGroup) v, targetHeight);
            } else {
                scaleView(context, v, targetHeight);
            }
        }
    }

    public static void scaleView(Context context, View v, int targetHeight) {
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        int h = metric.heightPixels;

        // Multiplying by 1.0 forces floating division, so a 1920-pixel-high screen with
        // targetHeight 1280 gives 1.5.
        double compressRatio = h / (targetHeight * 1.0);
        if (v instanceof ImageView) {
            // MATCH_PARENT and WRAP_CONTENT are negative constants, so only explicit positive
            // sizes are rescaled.
            if (v.getLayoutParams().height > 0 && v.getLayoutParams().width > 0) {
                v.getLayoutParams().height = (int) (DensityUtils.px2dip(context,
                        v.getLayoutParams().height) * compressRatio);
                v.getLayoutParams().width = (int) (DensityUtils.px2dip(context,
                        v.getLayoutParams().width) * compressRatio);
            }
        }

        // Margins are scaled only when the parent uses MarginLayoutParams; plain LayoutParams
        // have no margins.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) v.getLayoutParams();

            margin.leftMargin = (int) (DensityUtils.px2dip(context, margin.leftMargin) * compressRatio);
            margin.topMargin = (int) (DensityUtils.px2dip(context, margin.topMargin) * compressRatio);
            margin.rightMargin = (int) (DensityUtils.px2dip(context, margin.rightMargin) * compressRatio);
            margin.bottomMargin = (int) (DensityUtils.px2dip(context, margin.bottomMargin) * compressRatio);
        }
        // Padding is rescaled for every leaf, including views whose params have no margins.
        v.setPadding((int) (DensityUtils.px2dip(context, v.getPaddingLeft()) * compressRatio),
                (int) (DensityUtils.px2dip(context, v.getPaddingTop()) * compressRatio),
                (int) (DensityUtils.px2dip(context, v.getPaddingRight()) * compressRatio),
                (int) (DensityUtils.px2dip(context, v.getPaddingBottom()) * compressRatio));

    }
}
