/*
 * Drives FaceDialogs.showOpTimeout on a bare Robolectric activity and drains the main looper after
 * showing and after clicking. Each value the callback gets goes into a list, so the test can check
 * that the dialog closed and that exactly one value, 100, arrived.
 */
package com.galvonex.face.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.alnedex.im.R;
import com.melvenix.android.util.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The face screens' timeout dialog: its one button closes it and reports 100, on which the
 * recognize screen finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceDialogsTest {

    @Test
    public void timeoutDialogButtonClosesItAndReports100() {
        ResourceUtils.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Collects every value passed to the callback; a second report would make the size check
        // fail.
        final List<Integer> results = new ArrayList<>();

        FaceDialogs.showOpTimeout(activity, results::add);
        // Runs tasks queued on the main looper, so a show that is posted rather than done at once
        // has taken effect before the check.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_know).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals(1, results.size());
        assertEquals(100, (int) results.get(0));
    }
}
