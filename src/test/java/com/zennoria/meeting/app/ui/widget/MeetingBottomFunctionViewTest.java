/*
 * Builds a MeetingBottomFunctionView from an attribute set made in code. It then checks that
 * toggling the activated state swaps the icon between the on and off drawables, and that the label
 * shows the given text.
 */
package com.zennoria.meeting.app.ui.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zennoria.meeting.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeetingBottomFunctionViewTest {

    /** The icon view reads the button's own typed array, so both must index the icons alike. */
    @Test
    public void buttonFromXmlShowsItsOnAndOffIcons() {
        Context context = RuntimeEnvironment.getApplication();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mcf_icon_on, "@drawable/meeting_horizontal_mike_on")
                .addAttribute(R.attr.mcf_icon_off, "@drawable/meeting_horizontal_mike_off")
                .addAttribute(R.attr.mcf_text, "Mike")
                .build();
        MeetingBottomFunctionView button = new MeetingBottomFunctionView(context, attrs);
        // The click view must be an ImageView; any other view type makes this cast throw.
        ImageView icon = (ImageView) button.getClickView();

        // The icon is checked in both states, on first and then off, so a view that ignores either
        // attribute fails.
        button.setFunctionActivated(true);
        // Both drawables must resolve as colors. getColor reads the drawable id as a color
        // resource, and the cast throws unless the icon holds a ColorDrawable.
        assertEquals(ContextCompat.getColor(context, R.drawable.meeting_horizontal_mike_on),
                ((ColorDrawable) icon.getDrawable()).getColor());
        button.setFunctionActivated(false);
        assertEquals(ContextCompat.getColor(context, R.drawable.meeting_horizontal_mike_off),
                ((ColorDrawable) icon.getDrawable()).getColor());
        assertEquals("Mike", ((TextView) button.findViewById(R.id.meeting_bottom_function_text)).getText().toString());
    }
}
