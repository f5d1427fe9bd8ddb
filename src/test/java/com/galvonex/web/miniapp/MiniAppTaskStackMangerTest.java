/*
 * Checks that the MiniAppTaskStackManger instance brings a page forward only after that activity
 * is registered under the app id, and only while it has not been destroyed.
 */
package com.galvonex.web.miniapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Opening a mini app that already runs brings its page forward instead of starting it again.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppTaskStackMangerTest {

    @Test
    public void onlyARegisteredLivePageIsBroughtForward() {
        MiniAppTaskStackManger stack = MiniAppTaskStackManger.Companion.getInstance();
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = page.get();

        // Before registration the same activity and id give false.
        assertFalse(stack.bringToFront(activity, "app1"));
        stack.registerActivity("app1", activity);
        assertTrue(stack.bringToFront(activity, "app1"));

        // Driving the controller through pause, stop and destroy ends the activity, and the same
        // id then gives false again, so a registered but destroyed page is not brought forward.
        page.pause().stop().destroy();
        assertFalse(stack.bringToFront(activity, "app1"));
    }
}
