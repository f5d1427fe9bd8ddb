package com.melvenix.android.ui.view2;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose text is cut to fit its maximum lines at a given width, with the ellipsis at
 * the place set by setTruncateAt (the end unless set).
 */
public class EllipsizedMultilineTextView extends AppCompatTextView {

    private TextUtils.TruncateAt truncateAt = TextUtils.TruncateAt.END;

    public EllipsizedMultilineTextView(Context context) {
        super(context);
    }

    public EllipsizedMultilineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizedMultilineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTruncateAt(TextUtils.TruncateAt truncateAt) {
        this.truncateAt = truncateAt;
    }

    /**
     * Sets text cut to the room of all lines at width; a line is taken a little short, since
     * lines break at words.
     */
    public void setEllipsizedText(CharSequence text, int width) {
        int lines = getMaxLines() > 0 && getMaxLines() < Integer.MAX_VALUE ? getMaxLines() : 1;
        float lineWidth = width - getPaddingLeft() - getPaddingRight();
        float avail = lineWidth * lines - getPaint().getTextSize() * lines;
        if (text == null || avail <= 0) {
            setText(text);
            return;
        }
        setText(TextUtils.ellipsize(text, getPaint(), avail, truncateAt));
    }
}
