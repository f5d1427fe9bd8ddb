/*
 * Checks route dispatch end to end. For a cloudhub URI with a registered handler,
 * CloudRouter.from(...).navigate() must return true, start WorkTableActivity and keep the whole
 * URI, query included, as the intent's data. For a URI that no handler claims it must return
 * false.
 */
package com.galvonex.router;

import android.content.Intent;

import com.galvonex.framework.router.CloudRouter;
import com.galvonex.ui.activity.app.WorkTableActivity;
import com.melvenix.android.config.MelvenixApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening a screen by its route URI, through the handlers that the app's start registers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class RouteJobTest {

    @Test
    public void aRouteUriOpensItsScreenWithTheUriAsData() {
        // Robolectric builds this instance from the @Config application and runs its onCreate
        // before the test, so the handlers registered at start are already in place.
        MelvenixApplication app = MelvenixApplication.getInstance();
        assertTrue(CloudRouter.from(app, "cloudhub://workTable?tab=2").navigate());

        // Robolectric records a started activity on the application's shadow instead of launching
        // it, and the next start is read from there.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen opened", opened);
        assertEquals(WorkTableActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("cloudhub://workTable?tab=2", opened.getDataString());
        // An unknown path has to return false rather than throw.
        assertFalse(CloudRouter.from(app, "cloudhub://noSuchScreen").navigate());
    }
}
