/*
 * Shows a TextView or ImageView with new content, or sets it to GONE, based on a flag or on
 * whether the text is empty.
 */
package com.galvonex.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvonex.common.util.StringUtils2;

public class ViewVisibilityUtils {

    public static void setTextOrHide(boolean isShow, String text, TextView textView) {
        if (isShow) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            // Hiding changes only visibility; the previous text stays in place.
            textView.setVisibility(View.GONE);
        }
    }

    public static void setTextIfPresent(String text, TextView textView) {
        // Text that StringUtils2 judges empty hides the view, just as null does.
        if (text != null && !StringUtils2.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public static void setImageOrHide(boolean isShow, int resId, ImageView imageView) {
        if (isShow) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(resId);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }
}
