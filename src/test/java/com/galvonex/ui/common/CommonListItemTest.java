/*
 * Checks the two ways a CommonListItem can be built. One is from code with no attributes; the
 * other is from an AttributeSet with mode set to title and english_mode set to true. Each way
 * exposes one holder while the other getter returns null. Setting a value on the holder shows up
 * in views found by id inside the row.
 */
package com.galvonex.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alnedex.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonListItemTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets a freshly set-up activity
     * that serves as the rows' context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void rowWithoutAttributesIsAContactRowThatShowsNameAndSubtitle() {
        // With no attributes, the row comes up as the contact layout.
        CommonListItem row = new CommonListItem(activity);
        CommonListItemHolder holder = row.getContactInfoHolder();
        assertNotNull(holder);
        assertNull(row.getSmallTitleHolder());

        holder.setName("Li Lei");
        holder.setSubtitle("Sales");
        assertEquals("Li Lei", ((TextView) row.findViewById(R.id.first_line_text)).getText().toString());
        assertEquals("Sales", ((TextView) row.findViewById(R.id.second_line_text)).getText().toString());

        // Hiding the subtitle hides its whole line.
        holder.setSubtitleVisibility(View.GONE);
        assertEquals(View.GONE, row.findViewById(R.id.second_layout).getVisibility());
    }

    @Test
    public void titleModeFromXmlBuildsAnIndexRowInItsEnglishView() {
        // Robolectric's builder turns the two string values into an AttributeSet, as if they were
        // read from a layout file.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mode, "title")
                .addAttribute(R.attr.english_mode, "true")
                .build();
        CommonListItem row = new CommonListItem(activity, attrs);
        IndexTextHolder holder = row.getSmallTitleHolder();
        assertNotNull(holder);
        assertNull(row.getContactInfoHolder());

        holder.setTitle("A");
        TextView english = row.findViewById(R.id.english_index_text);
        // With english_mode on, the title goes to english_index_text and index_text is hidden.
        assertEquals(View.VISIBLE, english.getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.index_text).getVisibility());
        assertEquals("A", english.getText().toString());
    }
}
