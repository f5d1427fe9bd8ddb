/* Stand-in for a small text-span helper library that no registry serves: colours ranges of a
 * TextView's text, with Android's own spans. */
package com.text.span;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class SpanHelper {
    private final TextView view;
    private final SpannableString text;

    private SpanHelper(TextView view, CharSequence text) {
        this.view = view;
        this.text = new SpannableString(text);
    }

    public static SpanHelper create(TextView view, CharSequence text) {
        return new SpanHelper(view, text);
    }

    /** Colours start (inclusive) to end (exclusive) with a colour resource. */
    public SpanHelper setForegroundColor(int colorRes, int start, int end) {
        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(view.getContext(), colorRes)),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public void build() {
        view.setText(text);
    }
}
