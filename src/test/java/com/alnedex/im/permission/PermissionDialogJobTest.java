/*
 * Runs a denied-permission flow inside the app's configured application class. It starts
 * StartPrivacyActivity and requests fine location through PermissionUtils with code 3, then
 * answers the request the activity actually made with a denial. It checks that the callback
 * received the denied permission and that a dialog titled with rationale_ask_again is showing.
 * Finally it checks that the dialog's confirm button starts the app-details settings screen.
 */
package com.alnedex.im.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.dornemex.xuntong.ResourceIds;
import com.dornemex.xuntong.lightapp.runtime.sa.model.PermissionCallback;
import com.galvonex.privacy.StartPrivacyActivity;
import com.melvenix.android.config.MelvenixApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The permission dialogs in the started app: a denied location request offers the app's settings page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class PermissionDialogJobTest {

    @Test
    public void aDeniedLocationLeadsToTheAppSettings() {
        Activity activity = Robolectric.buildActivity(StartPrivacyActivity.class).setup().get();
        List<String> denied = new ArrayList<>();
        PermissionUtils.request(activity, 3, new PermissionCallback() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                denied.addAll(deniedPermissions);
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION);
        // The request code is read from the recorded request rather than reusing 3, so the test
        // holds whatever code PermissionUtils hands the platform.
        ShadowActivity.PermissionsRequest sent = shadowOf(activity).getLastRequestedPermission();
        // Delivers the system's answer by hand: one result per requested permission, here a
        // denial.
        PermissionUtils.onRequestPermissionsResult(sent.requestCode, sent.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED}, activity);

        assertEquals("[" + Manifest.permission.ACCESS_FINE_LOCATION + "]", denied.toString());
        // alertDialog is a static field, so it holds the dialog PermissionDialogUtils last showed.
        // The message names the failure if it is not visible.
        assertTrue("no settings dialog", PermissionDialogUtils.alertDialog.isShowing());
        TextView title = PermissionDialogUtils.alertDialog.findViewById(ResourceIds.DialogIds.dialog_title);
        assertEquals(activity.getString(ResourceIds.StringIds.rationale_ask_again), title.getText().toString());
        PermissionDialogUtils.alertDialog.findViewById(ResourceIds.DialogIds.dialog_confirm).performClick();
        // The confirm click is expected to have started an activity; if none was started this is
        // null and getAction fails.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }
}
