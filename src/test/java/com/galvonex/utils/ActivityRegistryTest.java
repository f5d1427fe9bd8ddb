/*
 * Initializes ActivityRegistry with the application, then creates and destroys two plain
 * activities. It checks the map from simple class name to live activities. After one destroy the
 * other activity remains, and after both the "Activity" key is gone rather than mapped to an empty
 * list.
 */
package com.galvonex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityRegistryTest {

    @Test
    public void liveActivitiesAreListedByNameUntilDestroyed() {
        ActivityRegistry.init(RuntimeEnvironment.getApplication());
        // create() alone is enough for an activity to be listed; the full setup is not used.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).create();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).create();
        assertEquals(2, ActivityRegistry.getActivitiesByName().get("Activity").size());
        first.destroy();
        assertEquals(second.get(), ActivityRegistry.getActivitiesByName().get("Activity").get(0));
        second.destroy();
        assertNull(ActivityRegistry.getActivitiesByName().get("Activity"));
    }
}
