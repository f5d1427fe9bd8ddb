/* Stand-in for a small text-span helper library that no registry serves: gives ranges of a
 * TextView's text a text appearance, with Android's own spans. */
package com.textspan.style;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

public class TextSpanner {
    private final TextView view;
    private final SpannableString text;

    private TextSpanner(TextView view, CharSequence text) {
        this.view = view;
        this.text = new SpannableString(text);
    }

    public static TextSpanner with(TextView view, CharSequence text) {
        return new TextSpanner(view, text);
    }

    /** Applies a text appearance style from start (inclusive) to end (exclusive). */
    public TextSpanner setTextAppearance(int styleRes, int start, int end) {
        text.setSpan(new TextAppearanceSpan(view.getContext(), styleRes), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public void build() {
        view.setText(text);
    }
}
