/*
 * Shows a PopupDialog of wrap-content size at the center of an activity's decor view. It checks
 * that clicking its move_all_chat_box entry calls the move-all listener once and closes the popup.
 */
package com.melvenix.android.dailog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.alnedex.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PopupDialogTest {

    @Test
    public void moveAllEntryTellsListenerAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PopupDialog dialog = new PopupDialog(activity,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        assertTrue(dialog.isShowing());
        AtomicInteger moves = new AtomicInteger();
        // The listener is set after the popup is shown; this still counts because the click
        // happens afterwards.
        dialog.setMoveAllListener(moves::incrementAndGet);
        View entry = dialog.getContentView().findViewById(R.id.move_all_chat_box);
        entry.performClick();
        assertEquals(1, moves.get());
        assertFalse(dialog.isShowing());
    }
}
