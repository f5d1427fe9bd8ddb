/*
 * Stand-in for the text-link span helper (com.textlink.span, not served by a registry): builds a
 * TextView's text with coloured ranges and tappable words, handing on to android.text spans.
 */
package com.textlink.span;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.callback.ViewActionListener;

public final class TextLinkHelper {

    private final TextView textView;
    private final SpannableString text;
    private boolean clickable;

    private TextLinkHelper(TextView textView, CharSequence text) {
        this.textView = textView;
        this.text = new SpannableString(text);
    }

    public static TextLinkHelper with(TextView textView, CharSequence text) {
        return new TextLinkHelper(textView, text);
    }

    /** Colours characters start (inclusive) to end (exclusive) with the colour resource. */
    public TextLinkHelper colorSpan(int colorRes, int start, int end) {
        int color = textView.getContext().getResources().getColor(colorRes);
        text.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /** Makes each occurrence of the words tappable; the listener gets the word tapped. */
    public TextLinkHelper clickSpan(final ViewActionListener listener, final boolean underline, String[] words) {
        String plain = text.toString();
        for (final String word : words) {
            for (int at = plain.indexOf(word); word.length() > 0 && at >= 0; at = plain.indexOf(word, at + word.length())) {
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.onViewAction(widget, word);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(underline);
                    }
                }, at, at + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                clickable = true;
            }
        }
        return this;
    }

    /** Puts the styled text into the view. */
    public void build() {
        textView.setText(text);
        if (clickable) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
