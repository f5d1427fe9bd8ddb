package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnedex.im.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.Shown;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About: the title bar shows whole, the screen shows the installed version, and the download address opens its QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class AboutJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("melvenix.server", new StubServer().url() + "/");
    }

    @Test
    public void aboutShowsTheVersionAndTheDownloadCode() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        MelvenixApplication app = (MelvenixApplication) RuntimeEnvironment.getApplication();
        SignedIn.as(app, "u1", "Ann");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        String shown = ((TextView) about.findViewById(R.id.tv_yzjversion)).getText().toString();
        assertTrue("version not shown: " + shown, shown.contains(info.versionName + "(" + info.versionCode + ")"));

        View bar = about.findViewById(R.id.titlebar);
        Shown.insideTitleBar(bar, about.findViewById(R.id.tv_title));
        Shown.insideTitleBar(bar, about.findViewById(R.id.btn_left));
        Shown.tappable(about.findViewById(R.id.about_check_update));
        Shown.tappable(about.findViewById(R.id.download_address));
        Shown.tappable(about.findViewById(R.id.layout_send_dev_log));
        about.findViewById(R.id.download_address).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        assertNotNull("the download address opened nothing", next);
        assertEquals(DownloadAddressActivity.class.getName(), next.getComponent().getClassName());
        DownloadAddressActivity page = Robolectric.buildActivity(DownloadAddressActivity.class, next).setup().get();
        ImageView code = page.findViewById(com.melvenix.client.R.id.download_address_scan_img);
        assertTrue("no QR code shown", code.getDrawable() instanceof BitmapDrawable);
    }
}
