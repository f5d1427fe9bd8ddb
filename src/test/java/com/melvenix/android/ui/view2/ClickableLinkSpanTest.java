/*
 * Checks ClickableLinkSpan. With highlighting on, a click leaves the view's highlight colour
 * unchanged. After highlighting is turned off, a click passes the link text to the callback and
 * sets the highlight to transparent.
 */
package com.melvenix.android.ui.view2;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClickableLinkSpanTest {

    @Test
    public void linkWithoutHighlightHandsOnItsTextAndLeavesNoHighlight() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setHighlightColor(Color.BLUE);
        // A one-element array, because a lambda can only capture effectively final locals and so
        // cannot assign clicked itself.
        final String[] clicked = new String[1];
        ClickableLinkSpan span = new ClickableLinkSpan("https://a.b", Color.RED, text -> clicked[0] = text, true);
        span.onClick(view);
        assertEquals(Color.BLUE, view.getHighlightColor());

        span.setHighlightOnClick(false);
        span.onClick(view);
        assertEquals("https://a.b", clicked[0]);
        assertEquals(Color.TRANSPARENT, view.getHighlightColor());
    }
}
