/*
 * Builds a span that paints its text in one colour, with underline, bold and a text size applied
 * only as asked, and passes its own text to the click listener when tapped. The draw settings are
 * fixed at construction except the size, which only the six-argument constructor sets. The
 * long-click listener is only stored here for callers to read back. Turning highlightOnClick off
 * changes the highlight colour of the whole hosting TextView, not just this span.
 */
package com.melvenix.android.ui.view2;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * A clickable piece of text (a link, a mention, a phone number, a keyword) drawn in its own colour,
 * bold or underlined where asked, that hands its text to the listener when tapped.
 */
public class ClickableLinkSpan extends ClickableSpan {

    public interface LinkClickListener {
        void onClick(String text);
    }

    public interface LongClickListener {
        void onLongClick(String text);
    }

    private final String text;
    private final int color;
    private final LinkClickListener listener;
    private final boolean bold;
    private final boolean underline;
    private int textSize;
    private LongClickListener longClickListener;
    private boolean highlightOnClick = true;

    public ClickableLinkSpan(String text, int color, LinkClickListener listener) {
        this(text, color, listener, false, false);
    }

    /**
     * Bold is always false through this constructor.
     */
    public ClickableLinkSpan(String text, int color, LinkClickListener listener, boolean underline) {
        this(text, color, listener, false, underline);
    }

    public ClickableLinkSpan(String text, int color, LinkClickListener listener, boolean bold, boolean underline) {
        this.text = text;
        this.color = color;
        this.listener = listener;
        this.bold = bold;
        this.underline = underline;
    }

    /** textSize in px; 0 keeps the size of the surrounding text. */
    public ClickableLinkSpan(String text, int color, LinkClickListener listener, boolean underline, int textSize, boolean bold) {
        this(text, color, listener, bold, underline);
        this.textSize = textSize;
    }

    public ClickableLinkSpan setLongClickListener(LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
        return this;
    }

    public LongClickListener getLongClickListener() {
        return longClickListener;
    }

    /** false: a tap leaves no highlight behind the link. */
    public void setHighlightOnClick(boolean highlightOnClick) {
        this.highlightOnClick = highlightOnClick;
    }

    public String getText() {
        return text;
    }

    @Override
    public void onClick(View widget) {
        // The transparent highlight is set on the TextView itself and stays after the tap, so
        // every span in that view loses its highlight.
        if (!highlightOnClick && widget instanceof TextView) {
            ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
        }
        // With no listener a tap does nothing beyond the highlight change.
        if (listener != null) {
            listener.onClick(text);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(underline);
        // Size 0, the default, leaves the paint at the surrounding text's size.
        if (textSize > 0) {
            ds.setTextSize(textSize);
        }
        // When bold is false the typeface is left alone, so the span keeps the surrounding
        // typeface rather than being forced to normal.
        if (bold) {
            ds.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }
}
