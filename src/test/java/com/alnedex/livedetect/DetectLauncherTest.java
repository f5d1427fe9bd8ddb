/*
 * Drives the detection entry points under Robolectric with no application class configured. Both
 * launcher calls are expected to start no activity and to report a model with code 400 through the
 * callback. The liveness screen, given a timeout failure, is expected to finish with RESULT_OK and
 * a failed model in its result Intent under the key data.
 */
package com.alnedex.livedetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alnedex.livedetect.activity.LivenessActivity;
import com.alnedex.livedetect.model.DetectModel;
import com.megvii.livenessdetection.Detector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetectLauncherTest {

    @Test
    public void unlicensedLivenessOpensNothingAndReports400() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<DetectModel> results = new ArrayList<>();
        // results::add collects each model reported to the callback, so the list size counts the
        // reports.
        new DetectLauncher(host, results::add).startLivenessDetection(7);
        // Robolectric records each Intent started from the host; null here means none was started.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(1, results.size());
        assertEquals("400", results.get(0).getCode());
        assertEquals("授权联网失败,请重试", results.get(0).getMessage());
    }

    @Test
    public void unlicensedIdCardScanOpensNothingAndReports400() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<DetectModel> results = new ArrayList<>();
        // Only the first report is checked here, not how many there are.
        new DetectLauncher(host, results::add).startIdCardRecognition(1, 0.5, 0.5, 8);
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("400", results.get(0).getCode());
    }

    @Test
    public void livenessTimeoutFinishesWithFailedModel() {
        ActivityController<LivenessActivity> controller = Robolectric.buildActivity(LivenessActivity.class).setup();
        LivenessActivity activity = controller.get();
        // setup() has already run create, start and resume, so this call acts on a live screen.
        activity.a(Detector.DetectionFailedType.TIMEOUT);
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent data = shadow.getResultIntent();
        DetectModel model = (DetectModel) data.getSerializableExtra("data");
        assertEquals("400", model.getCode());
        assertEquals("人脸采集失败", model.getMessage());
    }
}
