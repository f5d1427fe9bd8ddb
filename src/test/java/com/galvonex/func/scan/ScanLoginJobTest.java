package com.galvonex.func.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alnedex.im.R;
import com.galvonex.func.scan.activity.ConfirmPCLoginActivity;
import com.galvonex.scan.ScanActivity;
import com.galvonex.scan.ScanSuccessUtil;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scan to log in on a PC: a code that no PC shows is refused with the server's error; the scanned code is bound,
 * the user confirms, the PC's code is confirmed. A web page's login code opens the confirm page with its words:
 * confirming logs the page in, and a second page opened on the same code (scanned twice) is refused. A jump code
 * opens its app's page at the code's path; one of an unknown app is refused. The JVM has no imsecurity native library: com.oppo.im is instrumented, so its load is skipped (the scan token is then null).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class, instrumentedPackages = "com.oppo.im")
public class ScanLoginJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void theUserConfirmsThePcLogin() throws Exception {
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Lin");
        server.addQrLogin("pcclient", "K42");
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        // a code that no PC shows: the server refuses it and the scanner shows why
        new ScanSuccessUtil(scanner).handleScanContent("t=login&f=pcclient&key=K41&desc=Office");
        for (long end = System.currentTimeMillis() + 60_000; ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertEquals(scanner.getString(R.string.scan_manager_login_faild_recode_not_exit), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(scanner).getNextStartedActivity());

        new ScanSuccessUtil(scanner).handleScanContent("t=login&f=pcclient&key=K42&desc=Office");
        Intent confirm = null;
        for (long end = System.currentTimeMillis() + 60_000; confirm == null && System.currentTimeMillis() < end; ) {
            idle();
            confirm = shadowOf(scanner).getNextStartedActivity();
        }
        assertNotNull("no confirm screen", confirm);
        assertEquals(ConfirmPCLoginActivity.class.getName(), confirm.getComponent().getClassName());
        assertTrue(scanner.isFinishing());

        ConfirmPCLoginActivity activity = Robolectric.buildActivity(ConfirmPCLoginActivity.class, confirm).setup().get();
        activity.findViewById(R.id.confirm_login_tv).performClick();
        for (long end = System.currentTimeMillis() + 60_000; !activity.isFinishing() && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertEquals(2, server.qrLoginState("K42"));
        assertTrue(activity.isFinishing());

        server.checkinRoutes.addWebLogin("W7");
        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        ScanActivity first = openWebLoginPage(camera, server.url() + "/qrlogin.do?key=W7");
        ScanActivity second = openWebLoginPage(camera, server.url() + "/qrlogin.do?key=W7");
        assertEquals(first.getString(R.string.scan_web_pager_submit), ((TextView) first.findViewById(R.id.web_pager_submit)).getText().toString());
        assertEquals(first.getString(R.string.scan_web_pager_cancel), ((TextView) first.findViewById(R.id.web_pager_cancel)).getText().toString());
        assertEquals(first.getString(R.string.scan_web_pager_txt), ((TextView) first.findViewById(R.id.web_pager_text)).getText().toString());
        first.findViewById(R.id.web_pager_submit).performClick();
        for (long end = System.currentTimeMillis() + 60_000; !first.isFinishing() && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertEquals(2, server.checkinRoutes.webLoginState("W7"));
        assertTrue("not a success: " + ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("成功"));
        second.findViewById(R.id.web_pager_submit).performClick();
        for (long end = System.currentTimeMillis() + 60_000; !second.isFinishing() && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertTrue("not a refusal: " + ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("失败"));

        // a jump code opens its app's page at the code's path; a code of an app the server lacks is refused
        server.lightAppRoutes.addApp("booking", "Rooms", "b1", "dev", server.url() + "/rooms/", false);
        Activity jumper = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowToast.reset();
        new ScanSuccessUtil(jumper).handleScanContent("t=jump&f=nosuchapp&app_index_path=#/booking");
        for (long end = System.currentTimeMillis() + 60_000; ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertEquals(jumper.getString(R.string.scan_manager_login_faild_recode_not_exit), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(jumper).getNextStartedActivity());
        new ScanSuccessUtil(jumper).handleScanContent("t=jump&f=booking&app_index_path=#/booking?room=3");
        Intent web = null;
        for (long end = System.currentTimeMillis() + 60_000; web == null && System.currentTimeMillis() < end; ) {
            idle();
            web = shadowOf(jumper).getNextStartedActivity();
        }
        assertNotNull("no page for the jump code", web);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url() + "/rooms/#/booking?room=3", ((WebParams) web.getSerializableExtra("WebParams")).getUrlParams());
    }

    /** The scanner reads a web page's login code: the code is bound and its confirm page opens. */
    private static ScanActivity openWebLoginPage(Activity camera, String code) throws InterruptedException {
        new ScanSuccessUtil(camera).handleScanContent(code);
        Intent page = null;
        for (long end = System.currentTimeMillis() + 60_000; page == null && System.currentTimeMillis() < end; ) {
            idle();
            page = shadowOf(camera).getNextStartedActivity();
        }
        assertNotNull("no confirm page for " + code, page);
        return Robolectric.buildActivity(ScanActivity.class, page).setup().get();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
