/*
 * Measures a FlowLayout1 holding three 60 by 20 children under a 130 pixel width limit. Two
 * children take 120 pixels, and a third would need 180, more than 130. So the third starts a
 * second row at left 0, top 20, and the layout measures 120 wide and 40 tall.
 */
package com.galvonex.ui.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlowLayout1Test {

    /**
     * Adds a view with MarginLayoutParams of the given width and height 20. Its margins stay 0.
     */
    private static View box(FlowLayout1 parent, int width) {
        View view = new View(parent.getContext());
        parent.addView(view, new ViewGroup.MarginLayoutParams(width, 20));
        return view;
    }

    @Test
    public void childrenWrapToANewRowAtTheWidthLimit() {
        FlowLayout1 layout = new FlowLayout1(RuntimeEnvironment.getApplication());
        View first = box(layout, 60);
        View second = box(layout, 60);
        View third = box(layout, 60);
        // The 130 limit, not the 400 pixel AT_MOST spec, decides where rows break.
        layout.setLimitMeasureMaxWidth(130);
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());

        assertEquals(120, layout.getMeasuredWidth());
        assertEquals(40, layout.getMeasuredHeight());
        assertEquals(60, second.getLeft());
        assertEquals(0, third.getLeft());
        assertEquals(20, third.getTop());
        assertEquals(0, first.getTop());
    }
}
