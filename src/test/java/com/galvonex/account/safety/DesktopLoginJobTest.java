package com.galvonex.account.safety;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnedex.im.R;
import com.dornemex.emp.storage.CheckCodeHelper;
import com.galvonex.account.portal.AccountManager;
import com.galvonex.networksdk.okhttp.NetworkDns;
import com.galvonex.ui.activity.DesktopLoginStatusActivity;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.start.Shown;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.User;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The desktop login status: muting the phone is saved; "Send to computer" opens the file transfer helper; kicking out the desktops ends their sessions, and one already gone shows the server's message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class DesktopLoginJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addAccount("80001234", CheckCodeHelper.encrypt("80001234", "secret-1"), "Lin", "102");
        server.accountRoutes.addDesktop("u1", "d1", "Windows", "OFFICE-PC");
        server.accountRoutes.addDesktop("u1", "d2", "Mac", "HOME-MAC");
    }

    @Test
    public void thePhoneIsMutedAndTheDesktopsAreKickedOut() throws Exception {
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> got = new ArrayList<>();
        AccountManager.getInstance().login(start, "80001234", "secret-1", new AccountManager.LoginCallback() {
            public void onLoginSuccess(User user) { got.add(user); }
            public void onLoginFailed(int errCode, String errMsg) { got.add(errCode + " " + errMsg); }
        }, false);
        for (long end = System.currentTimeMillis() + 60_000; got.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(String.valueOf(got), got.get(0) instanceof User);

        DesktopLoginStatusActivity screen = Robolectric.buildActivity(DesktopLoginStatusActivity.class).setup().get();
        for (long end = System.currentTimeMillis() + 60_000; !screen.findViewById(R.id.iv_phone_mute).isEnabled() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse("the phone shows muted before it is", screen.findViewById(R.id.iv_phone_mute).isSelected());
        screen.findViewById(R.id.iv_phone_mute).performClick();
        for (long end = System.currentTimeMillis() + 60_000; !screen.findViewById(R.id.iv_phone_mute).isSelected() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(false, server.accountRoutes.status("u1", "mobilePush"));

        // "Send to computer" opens the file transfer helper
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Shown.tappable(screen.findViewById(R.id.tv_send_file));
        screen.findViewById(R.id.tv_send_file).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened == null ? null : opened.getComponent().getClassName());
        assertEquals("XT-0060b6fb-b5e9-4764-a36d-e3be66276586", ((WebParams) opened.getSerializableExtra("WebParams")).getAppId());

        // the desktops log out by themselves before the tap: the server's message, the page stays
        server.accountRoutes.endDesktop("u1", "d1");
        server.accountRoutes.endDesktop("u1", "d2");
        screen.findViewById(R.id.tv_exit_desktops).performClick();
        for (long end = System.currentTimeMillis() + 60_000; ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("no such desktop login", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // two desktops log in again, as the push tells the page; kicking them out ends both sessions
        server.accountRoutes.addDesktop("u1", "d3", "Windows", "OFFICE-PC");
        server.accountRoutes.addDesktop("u1", "d4", "Mac", "HOME-MAC");
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("ACTION_DESKTOP_LOGIN_CHANGE"));
        // the page asks the server again: its request goes out, and its answer comes back and is handled
        shadowOf(Looper.getMainLooper()).idle();
        for (long end = System.currentTimeMillis() + 60_000; !answered() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        screen.findViewById(R.id.tv_exit_desktops).performClick();
        for (long end = System.currentTimeMillis() + 60_000; !screen.isFinishing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the page stayed open", screen.isFinishing());
        assertEquals(0, server.accountRoutes.desktopCount("u1"));
    }

    /** Whether the app's requests have all come back and the main thread has handled their answers. */
    private static boolean answered() {
        return NetworkDns.getDispatcher().runningCallsCount() + NetworkDns.getDispatcher().queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle();
    }
}
