/*
 * Predicts how many lines a TextView will show at a given width. It lays the text out in a
 * StaticLayout built from the view's own paint, spacing, padding and ellipsize settings, then caps
 * the count by getMaxLines. API 23 and later use StaticLayout.Builder, adding break strategy,
 * hyphenation and, from API 26, justification. Older versions use the legacy constructor with
 * fewer settings.
 */
package com.galvonex.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.widget.TextView;

@SuppressLint("NewApi")
public class TextLineCounter {

    public static int getMaxDisplayLines(TextView textView, int width) {
        // width is the whole view width; compound padding on both sides is removed so lines wrap
        // at the text area.
        int innerWidth = width - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight();
        Layout layout;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layout = buildBuilderLayout(textView, innerWidth);
        } else {
            layout = buildLegacyLayout(textView, innerWidth);
        }
        int maxDisplayLines = layout.getLineCount();
        int maxLines = textView.getMaxLines();
        // Returns the smaller of the two values: 5 laid-out lines with maxLines 3 gives 3, and
        // with maxLines 10 gives 5.
        if (maxLines > maxDisplayLines) {
            return maxDisplayLines;
        }
        return maxLines;
    }

    private static StaticLayout buildBuilderLayout(TextView textView, int innerWidth) {
        // A getMaxLines value of -1 is mapped to Integer.MAX_VALUE so the builder sets no line
        // cap.
        StaticLayout.Builder builder = StaticLayout.Builder
                .obtain(textView.getText(), 0, textView.getText().length(), textView.getPaint(), innerWidth)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
                .setLineSpacing(textView.getLineSpacingExtra(), textView.getLineSpacingMultiplier())
                .setIncludePad(textView.getIncludeFontPadding())
                .setBreakStrategy(textView.getBreakStrategy())
                .setHyphenationFrequency(textView.getHyphenationFrequency())
                .setMaxLines(textView.getMaxLines() == -1 ? Integer.MAX_VALUE : textView.getMaxLines());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setJustificationMode(textView.getJustificationMode());
        }
        // Ellipsizing is copied only when the view has no key listener.
        if (textView.getEllipsize() != null && textView.getKeyListener() == null) {
            builder.setEllipsize(textView.getEllipsize())
                    .setEllipsizedWidth(innerWidth);
        }
        return  builder.build();
    }

    private static StaticLayout buildLegacyLayout(TextView textView, int innerWidth) {
        // This constructor takes the spacing multiplier before the extra, the reverse order of
        // Builder.setLineSpacing, and passes the view's ellipsize with innerWidth as the
        // ellipsized width.
        return new StaticLayout(
                textView.getText(), 0, textView.getText().length(),
                textView.getPaint(), innerWidth,
                Layout.Alignment.ALIGN_NORMAL,
                textView.getLineSpacingMultiplier(),
                textView.getLineSpacingExtra(),
                textView.getIncludeFontPadding(),
                textView.getEllipsize(), innerWidth
        );
    }

}
