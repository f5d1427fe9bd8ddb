/*
 * Resolves a color from the current theme by attribute, and holds a context for instance use.
 */
package com.garberex.appcompat.util;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;

/**
 * 用于获取主题中的颜色。
 */

public class COUIContextUtil {
    private Context mContext = null;

    public COUIContextUtil(Context context) {
        if (mContext == null) {
            this.mContext = context;
        }
    }

    /**
     * 通过getColor获取对应的颜色
     * @param attrId  风格注册id
     * @param defaultValue 默认颜色
     */
    public static int resolveThemeColor(
            Context context, @AttrRes int attrId, @ColorInt int defaultValue) {
        // A one-element attribute array puts the result at index 0; defaultValue is returned when
        // the theme does not define the attribute, and the TypedArray is recycled before
        // returning.
        int[] themeAttrId = { attrId };
        TypedArray a = context.getTheme().obtainStyledAttributes(themeAttrId);
        @ColorInt int result = a.getColor(0, defaultValue);
        a.recycle();
        return result;
    }
}
