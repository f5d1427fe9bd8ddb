/*
 * Makes DensityUtils treat the device as a tablet through a custom AutoSizeAdapter. It then shows
 * dialogs and checks that they are HookAlertDialog instances whose buttons and lists behave as
 * expected. The adapter is set in @Before and reset to null in @After so the tablet setting does
 * not carry over to other tests. Every dialog uses one listener that appends the button or item
 * value to a shared list, so the assertions go by list position.
 */
package com.galvonex.utils.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.galvonex.permission.ConfirmDialogUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** On a tablet the dialogs are built by the package's own AlertController. */
@RunWith(RobolectricTestRunner.class)
public class HookAlertDialogTest {
    /**
     * Shared by every dialog within a test, so its indexes follow the order of the clicks.
     */
    private final List<Integer> clicks = new ArrayList<>();
    private final DialogInterface.OnClickListener record = (dialog, which) -> clicks.add(which);
    private Activity activity;

    @Before
    public void tablet() {
        // isPad returns true for any context; the sizing hooks do nothing and the default density
        // is 2.
        DensityUtils.setAdapter(new AutoSizeAdapter() {
            @Override public void autoSize(Activity a, Dialog d) { }
            @Override public void autoSizeFragment(Activity a, Bundle b) { }
            @Override public float getDefaultDensity() { return 2; }
            @Override public boolean isPad(Context context) { return true; }
        });
        activity = Robolectric.buildActivity(Activity.class).create().get();
        // AppCompat dialogs need an AppCompat theme on the context they are built from.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        // The application's start hands ResourceUtils its context.
        com.melvenix.android.util.ResourceUtils.setContext(activity.getApplicationContext());
    }

    @After
    public void phone() {
        // Clears the static adapter so later tests do not run in tablet mode.
        DensityUtils.setAdapter(null);
    }

    @Test
    public void permissionDialogButtonsCancelOrOpenSettings() {
        ConfirmDialogUtils.showPermissionDialog(activity, record, "need camera");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HookAlertDialog);
        assertEquals(activity.getString(coui.appcompat.res.AppResourceIds.StringIds.common_util_permission_cancel),
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The negative button reports BUTTON_NEGATIVE to the listener and also dismisses the
        // dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) clicks.get(0));
        assertFalse(dialog.isShowing());

        ConfirmDialogUtils.showPermissionDialog(activity, record, "need camera");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button opens the app-details settings screen without calling the listener,
        // so the list still holds only the earlier click.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(1, clicks.size());
    }

    @Test
    public void plainListClosesOnPickWhileSingleChoiceStaysOpen() {
        CharSequence[] items = {"a", "b", "c"};
        AlertDialog plain = new HookAlertDialog.Builder(activity).setItemsArray(items, record).show();
        ListView list = plain.getListView();
        // Idling lets the list lay out its rows so getChildAt finds the row at position 1.
        shadowOf(Looper.getMainLooper()).idle();
        // performItemClick takes the row view, its position and its id; position 1 is "b".
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(1, (int) clicks.get(0));
        assertFalse(plain.isShowing());

        AlertDialog single = new HookAlertDialog.Builder(activity).setSingleChoiceTextItems(items, 0, record).show();
        ListView choices = single.getListView();
        choices.performItemClick(choices.getChildAt(2), 2, 2);
        assertEquals(2, (int) clicks.get(1));
        // The single-choice list checks the picked row and stays open, unlike the plain list,
        // which closed on its pick.
        assertEquals(2, choices.getCheckedItemPosition());
        assertTrue(single.isShowing());
    }
}
