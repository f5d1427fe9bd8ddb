/*
 * Unit test of the face-to-face code keypad wired to the code input view, without an activity.
 * Each tap creates and binds a key view holder and clicks it; the listener passes the key's tag to
 * the input. The test fills four digits, checks that a fifth is dropped, deletes one, and deletes
 * on an empty code.
 */
package com.galvonex.ui.activity.f2fCreateGroup;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Fresh fields are built before each test.
 */
@RunWith(RobolectricTestRunner.class)
public class F2FCodeInputTest {

    private InputViewGroup code;
    private KeyBoardAdapter keys;
    private FrameLayout parent;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // The theme is set before the views are created so their theme attributes resolve.
        context.setTheme(android.R.style.Theme_Material_Light);
        code = new InputViewGroup(context);
        keys = new KeyBoardAdapter(context);
        // A key's tag holds the string passed to the input, which appends a digit, deletes, or
        // does nothing.
        keys.setClickListener(v -> code.input((String) v.getTag()));
        parent = new FrameLayout(context);
    }

    /** Taps the key at a grid position, as the face-to-face screen's keypad does. */
    private void tap(int position) {
        // A new holder is created and bound for every tap, so no key state carries over between
        // taps.
        KeyBoardAdapter.KeyViewHolder holder = keys.onCreateViewHolder(parent, 0);
        keys.onBindViewHolder(holder, position);
        holder.numberText.performClick();
    }

    @Test
    public void keypadFillsFourDigitsAndDeletes() {
        // Twelve keys, a 3 by 4 grid: positions 0 to 8 are 1 to 9, 9 is blank, 10 is 0 and 11 is
        // delete.
        assertEquals(12, keys.getItemCount());
        tap(0); tap(4); tap(10); tap(8);   // 1, 5, 0, 9
        tap(2);                            // a fifth digit is dropped
        assertEquals("1509", code.getData());
        tap(11);                           // delete
        tap(9);                            // the blank key does nothing
        assertEquals("150", code.getData());
        // Deleting on an empty code leaves it empty rather than failing.
        code.clearData();
        tap(11);
        assertEquals("", code.getData());
    }
}
