package com.alnedex.im.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.dornemex.xuntong.ResourceIds;
import com.dornemex.xuntong.lightapp.runtime.sa.model.PermissionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    private final List<String> events = new ArrayList<>();

    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            events.add("ok " + requestCode + " " + grantPermissions);
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            events.add("fail " + requestCode + " " + deniedPermissions);
        }
    };

    @Test
    public void grantedRequestReportsCallersCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionUtils.request(activity, 7, callback, Manifest.permission.CAMERA);
        ShadowActivity.PermissionsRequest sent = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, sent.requestedPermissions[0]);

        PermissionUtils.onRequestPermissionsResult(sent.requestCode, sent.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED}, activity);
        assertEquals("[ok 7 [android.permission.CAMERA]]", events.toString());
    }

    @Test
    public void deniedLocationShowsSettingsDialogThatOpensAppSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionUtils.request(activity, 3, callback, Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowActivity.PermissionsRequest sent = shadowOf(activity).getLastRequestedPermission();

        PermissionUtils.onRequestPermissionsResult(sent.requestCode, sent.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED}, activity);
        assertEquals("[fail 3 [android.permission.ACCESS_FINE_LOCATION]]", events.toString());
        assertTrue(PermissionDialogUtils.alertDialog.isShowing());
        TextView title = PermissionDialogUtils.alertDialog.findViewById(ResourceIds.DialogIds.dialog_title);
        assertEquals(activity.getString(ResourceIds.StringIds.rationale_ask_again), title.getText().toString());

        PermissionDialogUtils.alertDialog.findViewById(ResourceIds.DialogIds.dialog_confirm).performClick();
        assertFalse(PermissionDialogUtils.alertDialog.isShowing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:" + activity.getPackageName(), started.getData().toString());
    }

    @Test
    public void secondDialogIsDroppedWhileOneShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionDialogUtils.showDialog(activity, "first", false, ResourceIds.StringIds.tt_setting,
                (d, w) -> events.add("confirm " + w), ResourceIds.StringIds.tt_cancel, null, 2);
        PermissionDialogUtils.showDialog(activity, "second", false, ResourceIds.StringIds.tt_setting,
                (d, w) -> events.add("second"), ResourceIds.StringIds.tt_cancel, null, 2);
        TextView title = PermissionDialogUtils.alertDialog.findViewById(ResourceIds.DialogIds.dialog_title);
        assertEquals("first", title.getText().toString());
        PermissionDialogUtils.alertDialog.findViewById(ResourceIds.DialogIds.dialog_confirm).performClick();
        assertEquals("[confirm -1]", events.toString());
    }

    @Test
    public void twoPendingRequestsEachGetTheirAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionUtils.request(activity, 5, callback, Manifest.permission.CAMERA);
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        PermissionUtils.request(activity, 6, callback, Manifest.permission.RECORD_AUDIO);
        ShadowActivity.PermissionsRequest second = shadowOf(activity).getLastRequestedPermission();

        PermissionUtils.onRequestPermissionsResult(first.requestCode, first.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED}, activity);
        PermissionUtils.onRequestPermissionsResult(second.requestCode, second.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED}, activity);
        assertEquals("[ok 5 [android.permission.CAMERA], ok 6 [android.permission.RECORD_AUDIO]]",
                events.toString());
    }

    @Test
    public void aDialogLeftOnAClosedScreenDoesNotBlockTheNextScreensDialog() {
        ActivityController<Activity> closed = Robolectric.buildActivity(Activity.class).setup();
        PermissionDialogUtils.showDialog(closed.get(), "first", false, ResourceIds.StringIds.tt_setting,
                null, ResourceIds.StringIds.tt_cancel, null, 2);
        closed.pause().stop().destroy();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionDialogUtils.showDialog(activity, "second", false, ResourceIds.StringIds.tt_setting,
                (d, w) -> events.add("second"), ResourceIds.StringIds.tt_cancel, null, 2);
        TextView title = PermissionDialogUtils.alertDialog.findViewById(ResourceIds.DialogIds.dialog_title);
        assertEquals("second", title.getText().toString());
        PermissionDialogUtils.alertDialog.findViewById(ResourceIds.DialogIds.dialog_confirm).performClick();
        assertEquals("[second]", events.toString());
    }
}
