package com.galvonex.update;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.alnedex.im.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.UpdateDialog;
import com.melvenix.android.start.SignedIn;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checking for an update and downloading it: the home screen finds a newer package, and confirming downloads and installs it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class UpdateJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void theHomeScreenOffersANewerPackageAndConfirmingDownloadsAndInstallsIt() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        MelvenixApplication app = (MelvenixApplication) RuntimeEnvironment.getApplication();
        SignedIn.as(app, "u1", "Ann");
        server.publishRelease("beta", 999999, "9.9.9", "Faster", false);

        Intent intent = new Intent(app, HomeMainFragmentActivity.class).putExtra("LOGIN_PALY_ANIMATION", false);
        Robolectric.buildActivity(HomeMainFragmentActivity.class, intent).setup();
        Dialog dialog = null;
        for (long end = System.currentTimeMillis() + 60_000; !(dialog instanceof UpdateDialog) && System.currentTimeMillis() < end; ) {
            idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue("no update offered: " + dialog, dialog instanceof UpdateDialog && dialog.isShowing());
        dialog.findViewById(R.id.confirm_btn).performClick();

        Intent install = null;
        for (long end = System.currentTimeMillis() + 60_000; install == null && System.currentTimeMillis() < end; ) {
            idle();
            install = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the package was not installed", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(UpdateHelper.getApkPath("999999"));
        assertEquals(64 * 1024, apk.length());
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }
}
