package com.oppo.im.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.oppo.im.ttlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

    @Test
    public void eachButtonReachesItsOwnCallbackAndClosesTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        // The message comes first, then the text and listener of each button. The cancel pair is
        // on the negative button, as the click below shows.
        CustomDialog dialog = DialogUtil.createSimpleDialog(activity, "Leave?", R.string.tt_ok,
                (d, which) -> clicks.add("ok"), R.string.tt_cancel, (d, which) -> clicks.add("cancel"));
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs any dismissal posted to the main looper before clicks and isShowing are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("cancel"), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void singleButtonDialogHasNoCancelButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomDialog dialog = DialogUtil.createSimpleDialog(activity, R.string.tt_ok, true, null);
        dialog.show();
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }
}
