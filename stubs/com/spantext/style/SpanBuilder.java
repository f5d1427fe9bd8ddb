/*
 * Stand-in for the SpanText library's SpanBuilder (com.spantext, not served by a registry): builds
 * a TextView's text with styled ranges, handing on to android.text spans.
 */
package com.spantext.style;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

public final class SpanBuilder {

    private final TextView textView;
    private final SpannableString text;

    private SpanBuilder(TextView textView, CharSequence text) {
        this.textView = textView;
        this.text = new SpannableString(text);
    }

    public static SpanBuilder create(TextView textView, CharSequence text) {
        return new SpanBuilder(textView, text);
    }

    /** Styles characters start (inclusive) to end (exclusive) with the text appearance style. */
    public SpanBuilder textAppearance(int styleRes, int start, int end) {
        text.setSpan(new TextAppearanceSpan(textView.getContext(), styleRes), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /** Puts the styled text into the view. */
    public void build() {
        textView.setText(text);
    }
}
