/*
 * Sets up a fake launcher badge content provider and registers an activity with a MAIN/LAUNCHER
 * filter. It sets the build manufacturer, then sets a badge count and checks what reached the
 * provider. The provider is expected to receive method "change_badge", extras naming the launch
 * activity's class, and a count of -3 turned into 0.
 */
package com.galvonex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class ShortcutBadgeUtilsTest {

    /** Stands for the Honor launcher's badge provider and keeps the last change it was sent. */
    public static class LauncherBadges extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance, so the test reads what was
         * received through the class.
         */
        static String method;
        static Bundle extras;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            LauncherBadges.method = method;
            LauncherBadges.extras = extras;
            return null;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider was created. The remaining overrides return
            // empty values.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void honorLauncherGetsTheCountForTheLaunchActivity() {
        Application app = RuntimeEnvironment.getApplication();
        // The activity exists only in the shadow package manager. Adding the launcher filter lets
        // a MAIN/LAUNCHER lookup resolve to it.
        ComponentName launcher = new ComponentName(app.getPackageName(), "com.example.Start");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        // Registers the provider under this authority, so calls to that authority reach
        // LauncherBadges.
        Robolectric.setupContentProvider(LauncherBadges.class, "com.hihonor.android.launcher.settings");
        // The manufacturer is set before the badger is registered and before any badge call runs.
        ShadowBuild.setManufacturer("HONOR");

        ShortcutBadgeUtils.registerHonorBadger();
        // A count of -3 still returns true and arrives at the provider as 0.
        assertTrue(BadgeUtils.setBadgeCount(app, -3));

        assertEquals("change_badge", LauncherBadges.method);
        assertEquals("com.example.Start", LauncherBadges.extras.getString("class"));
        assertEquals(0, LauncherBadges.extras.getInt("badgenumber"));
    }
}
