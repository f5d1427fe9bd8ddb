/*
 * Drives the camera-permission flow of the camera helper on a live activity under Robolectric.
 * Storage permissions are granted up front, the camera request is answered with a denial, and an
 * alert is expected that shows the no-camera text. Pressing the alert's positive button must then
 * launch the app-details settings screen for this package. Each step that posts work to the main
 * thread is followed by idling the main looper, so the dialog and the started activity exist
 * before they are read.
 */
package com.galvonex.permission;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alnedex.im.R;
import com.galvonex.language.ChangeLanguageActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Asking for the camera permission: the request goes out, a refusal shows its explanation, which leads to the settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class CameraPermissionJobTest {

    @Test
    public void aRefusedCameraPermissionIsExplainedAndLeadsToTheAppSettings() {
        // Granting storage first leaves the camera as the only permission requested, which the
        // single-element array assertion below depends on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CaptureConstants.STORAGE_PERMISSIONS);
        ChangeLanguageActivity activity = Robolectric.buildActivity(ChangeLanguageActivity.class).setup().get();

        // The 7 and the file are passed through as given; the test only observes the permission
        // request this call produces.
        CommonUtils.openCamera(activity, 7, new File(activity.getCacheDir(), "photo.jpg"));
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked);
        // The request code is read back from the shadow, not assumed, so the denial is delivered
        // to the same request the helper issued.
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(code, asked, new int[]{PackageManager.PERMISSION_DENIED});
        // The explanation dialog is shown through the main looper, so it does not exist until the
        // looper runs.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.no_camera_permission), message.getText().toString());
        // The positive button is the one expected to lead to the system settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app through a package: URI built from the activity's
        // own package name.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }
}
