/*
 * Builds a COUIAlertDialog list dialog with two items and a Cancel button on a
 * ChangeLanguageActivity. It checks that clicking the second row passes index 1 to the items
 * listener and dismisses the dialog.
 */
package com.garberex.appcompat.dialog.app;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.galvonex.language.ChangeLanguageActivity;
import com.melvenix.android.config.MelvenixApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A COUI list dialog on one of the app's screens: it shows its title and items, and a pick reaches the caller and closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class COUIAlertDialogJobTest {

    @Test
    public void pickingAnItemTellsTheCallerAndClosesTheDialog() {
        // The host is ChangeLanguageActivity, started under the MelvenixApplication named in
        // @Config.
        ChangeLanguageActivity activity = Robolectric.buildActivity(ChangeLanguageActivity.class).setup().get();
        List<Integer> picked = new ArrayList<>();
        // The chain's result is cast back to COUIAlertDialog.Builder to reach showDialog, which
        // returns a dialog that is already showing, as the next assertion checks.
        COUIAlertDialog dialog = ((COUIAlertDialog.Builder) new COUIAlertDialog.Builder(activity)
                .setTitle("Share to")
                .setItems(new CharSequence[]{"Chat", "Mail"}, (d, which) -> picked.add(which))
                .setNegativeButton("Cancel", null)).showDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        ListView list = dialog.getListView();
        assertEquals(2, list.getAdapter().getCount());
        // Clicks row 1 as a user would; idling the main looper runs any work the click posted
        // before picked and isShowing are checked.
        shadowOf(list).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1), picked);
        assertFalse(dialog.isShowing());
    }
}
