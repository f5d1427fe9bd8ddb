/*
 * Checks, under Robolectric, that a one-button MyDialogBtnNormal shows as soon as it is
 * configured. It displays the given title, body and right button text, hides the left button, and
 * is already dismissed by the time the right button's listener runs.
 */
package com.galvonex.utils.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alnedex.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyDialogBtnNormalTest {

    @Test
    public void singleButtonDialogShowsTextAndClosesBeforeItsListenerRuns() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyDialogBtnNormal dialog = new MyDialogBtnNormal(activity);
        // Records isShowing() as seen from inside the click listener, so the test can tell whether
        // dismissal came before or after the listener.
        List<Boolean> showingAtClick = new ArrayList<>();
        // The third and fourth arguments are null, which the assertions below show hides the left
        // button; no separate show() call is made.
        dialog.configureTwoButtons("Title", "Body", null, null, "OK", v -> showingAtClick.add(dialog.isShowing()));

        assertTrue(dialog.isShowing());
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.mydialog_title)).getText().toString());
        assertEquals("Body", ((TextView) dialog.findViewById(R.id.mydialog_content)).getText().toString());
        // With no left text the left button is hidden and the right one stands alone.
        assertEquals(View.GONE, dialog.findViewById(R.id.mydialog_btn_left).getVisibility());
        TextView right = (TextView) dialog.findViewById(R.id.mydialog_btn_right);
        assertEquals("OK", right.getText().toString());

        right.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, showingAtClick.size());
        // A false value here shows the dialog was dismissed before the listener ran, not after.
        assertFalse(showingAtClick.get(0));
    }
}
