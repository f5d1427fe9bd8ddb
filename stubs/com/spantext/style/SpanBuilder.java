/*
 * Stand-in for the SpanText library's SpanBuilder (com.spantext, not served by a registry): builds
 * a TextView's text with styled ranges, handing on to android.text spans.
 */
package com.spantext.style;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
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

    public static SpanBuilder with(TextView textView, CharSequence text) {
        return new SpanBuilder(textView, text);
    }

    /** Colours the first occurrence of each part with the colour resource. */
    public SpanBuilder setColor(int colorRes, String... parts) {
        for (String part : parts) {
            span(new ForegroundColorSpan(textView.getContext().getColor(colorRes)), part);
        }
        return this;
    }

    /** Sizes the first occurrence of each part, in dp when dip is true, else in pixels. */
    public SpanBuilder setTextSize(int size, boolean dip, String[] parts) {
        for (String part : parts) {
            span(new AbsoluteSizeSpan(size, dip), part);
        }
        return this;
    }

    /** Makes the first occurrence of each part clickable. */
    public SpanBuilder setClickable(ClickableSpan click, String[] parts) {
        for (String part : parts) {
            span(click, part);
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    private void span(Object what, String part) {
        int start = text.toString().indexOf(part);
        if (start >= 0) {
            text.setSpan(what, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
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
