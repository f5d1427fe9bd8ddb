/*
 * Checks the first-run guide flow. A launch from the application context must start
 * FunctionWizardActivity. On that wizard's first page, the skip control must be visible. Tapping
 * it must start LoginActivity for a user who has not logged in and finish the wizard.
 */
package com.galvonex.guide;

import android.content.Intent;
import android.view.View;

import com.alnedex.im.R;
import com.galvonex.account.login.activity.LoginActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.activity.FunctionWizardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-run guide as the start opens it: skipping it leads a user with no login to the login screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class GuideJobTest {

    @Test
    public void theGuideLeadsToTheLoginScreen() {
        GuideActivity.launch(RuntimeEnvironment.getApplication(), true, true);
        // The launch is recorded by the application's shadow because it was started from the
        // application context, not from an activity.
        Intent guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FunctionWizardActivity.class.getName(), guide.getComponent().getClassName());

        // The wizard is built from the captured intent, so it gets the same extras the launch put
        // in.
        FunctionWizardActivity activity = Robolectric.buildActivity(FunctionWizardActivity.class, guide).setup().get();
        View skip = activity.findViewById(R.id.tv_jump);
        assertEquals("the first page offers skipping", View.VISIBLE, skip.getVisibility());
        // Clicking skip runs the wizard's handler; the next started activity is read from the
        // wizard's own shadow.
        skip.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the guide led nowhere", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The wizard must finish as it hands over to login, so it does not stay behind the login
        // screen.
        assertTrue(activity.isFinishing());
    }
}
