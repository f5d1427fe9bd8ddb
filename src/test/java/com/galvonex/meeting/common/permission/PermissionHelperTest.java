/*
 * Checks how PermissionHelper answers a permission request through its callback, using
 * Robolectric's shadow application to grant permissions. Each test records the callback's answers
 * as strings in a shared list and compares the list's text form, so both the answer and how many
 * times it came are checked. Permissions already held are expected to be answered within request
 * itself. Otherwise the answer is expected only after the activity has gone through pause and
 * resume and onResume is then called.
 */
package com.galvonex.meeting.common.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    /**
     * Fresh for each test, since JUnit creates a new test instance per test method; "[granted]" or
     * "[denied]" therefore means exactly one answer.
     */
    private final List<String> answers = new ArrayList<>();

    private PermissionHelper helperFor(Activity activity) {
        PermissionHelper helper = new PermissionHelper(activity);
        helper.setCallback(new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                answers.add("granted");
            }

            @Override
            public void onPermissionsDenied() {
                answers.add("denied");
            }
        });
        return helper;
    }

    @Test
    public void grantedPermissionsLetTheMeetingStartAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        helperFor(activity).request(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        assertEquals("[granted]", answers.toString());
    }

    @Test
    public void answerIsReadOnlyAfterTheScreenCameBackFromTheDialog() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        PermissionHelper helper = helperFor(activity);
        helper.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // No pause and resume has happened yet, so this onResume is expected to give no answer.
        helper.onResume();
        assertEquals("[]", answers.toString());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        controller.pause().resume();
        // Only RECORD_AUDIO was granted, so the pair is expected to be denied; the second onResume
        // checks that the answer comes once, not on every resume.
        helper.onResume();
        helper.onResume();
        assertEquals("[denied]", answers.toString());
    }

    @Test
    public void permissionsGrantedInTheDialogStartTheMeeting() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        PermissionHelper helper = helperFor(activity);
        helper.request(Manifest.permission.CAMERA);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller.pause().resume();
        helper.onResume();
        assertEquals("[granted]", answers.toString());
    }
}
