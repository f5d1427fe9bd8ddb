/*
 * Checks ConfirmDialogBuilder in two shapes. With both button texts, the left button closes the
 * dialog without running the second button's listener. With only the second button's text, the
 * left button is hidden and the right one runs its listener once and closes the dialog.
 */
package com.melvenix.android.dailog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alnedex.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogBuilderTest {

    @Test
    public void confirmRunsOnlyTheSecondButtonsListenerAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger confirms = new AtomicInteger();
        // build(activity) returns a dialog that is already showing, as the check right after
        // shows.
        Dialog dialog = new ConfirmDialogBuilder()
                .setTitle("Delete app?")
                .setContent("It leaves the workbench.")
                .setFirstButtonText("Cancel")
                .setSecondButtonText("Delete")
                .setSecondButtonListener(v -> confirms.incrementAndGet())
                .build(activity);
        assertTrue(dialog.isShowing());
        // The second button is the view with id mydialog_btn_right, and the first is
        // mydialog_btn_left.
        TextView confirm = dialog.findViewById(R.id.mydialog_btn_right);
        assertEquals("Delete", confirm.getText().toString());

        dialog.findViewById(R.id.mydialog_btn_left).performClick();
        // The shared counter stays at 0 after the left button is clicked, so cancelling runs no
        // confirm listener.
        assertEquals(0, confirms.get());
        assertFalse(dialog.isShowing());

        // No first button text is set here, and this is the only difference that goes with the
        // hidden left button.
        Dialog second = new ConfirmDialogBuilder().setSecondButtonText("Delete")
                .setSecondButtonListener(v -> confirms.incrementAndGet()).build(activity);
        assertEquals(View.GONE, second.findViewById(R.id.mydialog_btn_left).getVisibility());
        second.findViewById(R.id.mydialog_btn_right).performClick();
        // The count rises from 0 to 1, so the right button's listener ran exactly once.
        assertEquals(1, confirms.get());
        assertFalse(second.isShowing());
    }
}
