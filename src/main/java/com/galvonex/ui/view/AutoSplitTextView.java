/*
 * Rewrites the view's own text so that every line fits the content width, inserting hard line
 * breaks between characters. onMeasure runs splitTextToFit only once the view already has a
 * nonzero width and height and splitting is enabled, then measures with the rewritten text. Lines
 * are measured with the view's own paint: lines that fit are kept whole, and longer ones are
 * broken character by character.
 */
package com.galvonex.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvonex.im.chat.view.YZJTextView;

public class AutoSplitTextView extends YZJTextView {

    private boolean mEnabled = true;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAutoSplitEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getWidth() > 0 && getHeight() > 0 && mEnabled) {
            String newText = splitTextToFit(this);
            // An empty result leaves the current text in place.
            if (!TextUtils.isEmpty(newText)) {
                setText(newText);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private String splitTextToFit(TextView tv) {
        String origin = tv.getText().toString();
        // Only the area inside the horizontal padding counts as usable width.
        float viewWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
        Paint paint = tv.getPaint();

        // Carriage returns are stripped, and the limit of -1 keeps trailing empty strings, so
        // blank lines and a final newline survive.
        String[] lines = origin.replaceAll("\r", "").split("\n", -1);
        StringBuilder builder = new StringBuilder();
        for (String line : lines) {
            float lineWidth = paint.measureText(line);
            if (lineWidth <= viewWidth) {
                builder.append(line);
            } else {
                float total = 0.0f;
                for (int i = 0; i != line.length(); ++i) {
                    // Surrogate pairs are measured and appended as one unit; i += n - 1 then skips
                    // the low surrogate.
                    int n = Character.charCount(line.codePointAt(i));
                    String c = line.substring(i, i + n);
                    float w = paint.measureText(c);
                    total += w;
                    // With a width of 100 and characters 30 wide, totals 30, 60 and 90 fit. At 120
                    // a break is inserted, i steps back and total resets, so that character starts
                    // the next line. The total == w test keeps a single character wider than the
                    // view on its own line instead of wrapping forever.
                    if (total <= viewWidth || total == w) {
                        builder.append(c);
                        i += n - 1;
                    } else {
                        // wrap and measure this character again on the new line
                        builder.append("\n");
                        --i;
                        total = 0.0f;
                    }
                }
            }
            builder.append("\n");
        }
        // The loop appends "\n" after every line, including the last. That extra break is dropped.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }
}
