/*
 * Checks the privacy agreement screen: the agree button follows the checkbox, and clicking it
 * records the agreement and closes with RESULT_OK. The agreement is read back through
 * CalendarSettings.isStartPrivacyShown.
 */
package com.galvonex.privacy;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alnedex.im.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.settings.CalendarSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The privacy agreement screen: agreeing needs the box ticked, then is stored and answered with OK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class StartPrivacyJobTest {

    @Test
    public void tickingTheBoxAndAgreeingStoresTheAgreement() {
        StartPrivacyActivity activity = Robolectric.buildActivity(StartPrivacyActivity.class).setup().get();
        TextView agree = activity.findViewById(R.id.start_privacy_agree);
        CheckBox box = activity.findViewById(R.id.ck_privacy);

        // Unticking explicitly makes the disabled check independent of the box's starting state.
        box.setChecked(false);
        assertFalse("agree is enabled without the box ticked", agree.isEnabled());
        box.setChecked(true);
        assertTrue(agree.isEnabled());
        // The click happens only after the box is ticked, when the button is enabled.
        agree.performClick();

        assertTrue("the agreement is not stored", CalendarSettings.isStartPrivacyShown());
        // The result code is read from the activity's shadow, which records what the activity set
        // before finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
