/*
 * Runs both launcher calls on one DetectLauncher under the app's own application class. The two
 * calls share one host, so a single empty check of its started Intents covers both, and the
 * callback must be called exactly once per call.
 */
package com.alnedex.livedetect;

import android.app.Activity;

import com.alnedex.livedetect.model.DetectModel;
import com.melvenix.android.config.MelvenixApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Liveness and ID-card recognition: both screens open only under a granted licence. The licence
 * server's stand-in always refuses, so the launcher opens neither and reports the refusal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class LivenessJobTest {

    @Test
    public void withoutALicenceNeitherScreenOpensAndTheCallerIsTold() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<DetectModel> results = new ArrayList<>();
        DetectLauncher launcher = new DetectLauncher(host, results::add);

        launcher.startLivenessDetection(7);
        launcher.startIdCardRecognition(1, 0.5, 0.5, 8);

        assertNull("a screen opened without a licence", shadowOf(host).getNextStartedActivity());
        // Two results for two calls: each call reports once, with no report missing or added.
        assertEquals(2, results.size());
        for (DetectModel refused : results) {
            // Both refusals carry the same code and message, whichever screen was asked for.
            assertEquals("400", refused.getCode());
            assertEquals("授权联网失败,请重试", refused.getMessage());
        }
    }
}
