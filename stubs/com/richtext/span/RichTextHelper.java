/* Stand-in for a small rich-text helper library that no registry serves: makes given words of a
 * TextView's text tappable and coloured, with Android's own spans. */
package com.richtext.span;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melvenix.android.callback.ViewActionListener;

public class RichTextHelper {
    private final TextView view;
    private final SpannableString text;

    private RichTextHelper(TextView view, CharSequence text) {
        this.view = view;
        this.text = new SpannableString(text);
    }

    public static RichTextHelper with(TextView view, CharSequence text) {
        return new RichTextHelper(view, text);
    }

    /**
     * Each occurrence of each word becomes tappable and reports the word to the listener;
     * underline tells whether the words are underlined.
     */
    public RichTextHelper setActions(final ViewActionListener listener, final boolean underline, String[] words) {
        for (final String word : words) {
            for (int start = text.toString().indexOf(word); start >= 0 && !word.isEmpty();
                 start = text.toString().indexOf(word, start + word.length())) {
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.onViewAction(widget, word);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(underline);
                    }
                }, start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    /** Colours each occurrence of the word with a colour resource. */
    public RichTextHelper setHighlight(int colorRes, String word) {
        int color = ContextCompat.getColor(view.getContext(), colorRes);
        for (int start = text.toString().indexOf(word); start >= 0 && !word.isEmpty();
             start = text.toString().indexOf(word, start + word.length())) {
            text.setSpan(new ForegroundColorSpan(color), start, start + word.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public void build() {
        view.setText(text);
    }
}
