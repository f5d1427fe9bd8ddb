package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.alnedex.im.R;
import com.dornemex.emp.storage.CheckCodeHelper;
import com.galvonex.account.portal.AccountManager;
import com.galvonex.networksdk.okhttp.NetworkDns;
import com.galvonex.ui.common.CommonListItem;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.PrefsManager;
import com.melvenix.android.domain.User;
import com.melvenix.android.start.Shown;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.push.HuaWeiMessageReceiver;
import com.melvenix.android.ui.push.PushRegistrar;
import com.melvenix.android.ui.push.PushSettingActivity;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * New-message notifications: turning off receiving new messages stores it and turns push off; the todo strong
 * reminder, turned on, is saved on the server and shows on when the screen opens again. The push token: the home
 * registers it for the user after the sign-in, and push turned on again in the push settings sends a new one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class NewMsgNotifyJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void turningOffNewMessagesIsStoredAndStopsPush() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        // the phone's push service hands the app its token before anyone signs in: kept, not sent
        new HuaWeiMessageReceiver().onToken(RuntimeEnvironment.getApplication(), "tok-1", new Bundle());
        server.addAccount("80001234", CheckCodeHelper.encrypt("80001234", "secret-1"), "Ann", "10001"); // u1
        List<Object> login = new ArrayList<>();
        AccountManager.getInstance().login(Robolectric.buildActivity(Activity.class).setup().get(), "80001234", "secret-1",
                new AccountManager.LoginCallback() {
                    public void onLoginSuccess(User user) { login.add(user); }
                    public void onLoginFailed(int errCode, String errMsg) { login.add(errMsg); }
                }, false);
        waitFor(() -> !login.isEmpty());
        assertTrue(String.valueOf(login), login.get(0) instanceof User);
        // the home, opened after the sign-in, registers the kept token for the user
        Robolectric.buildActivity(HomeMainFragmentActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeMainFragmentActivity.class)
                .putExtra("LOGIN_PALY_ANIMATION", false)).setup();
        waitFor(() -> server.commonRoutes.pushToken("u1") != null);
        assertEquals("tok-1", server.commonRoutes.pushToken("u1").optString("deviceToken"));
        NewMsgNotifyActivity screen = Robolectric.buildActivity(NewMsgNotifyActivity.class).setup().get();
        CommonListItem receive = screen.findViewById(R.id.layout_receive_newmsg);
        assertTrue(receive.getSingleHolder().isSwitchChecked());
        Shown.tappable(receive);
        TextView receiveName = receive.findViewById(R.id.left_text);
        assertTrue("the receive-new-messages row shows no name",
                receiveName.isShown() && receiveName.getWidth() > 0 && receiveName.getHeight() > 0 && receiveName.getText().length() > 0);
        assertEquals(screen.getString(R.string.newmsg_notify_receive_newmsg), receiveName.getText().toString());

        receive.performClick();
        assertFalse("the switch did not turn off", receive.getSingleHolder().isSwitchChecked());
        assertFalse("receiving new messages is still stored as on", AccountHelper.isEnableReceiveMsg());
        assertFalse("push is still on", PushRegistrar.isPushEnabled());

        CommonListItem strong = screen.findViewById(R.id.todo_message_strong_reminder_mode);
        // the saved switch's reply: the server got the screen's query, and the app's requests have come back and are handled
        waitFor(() -> server.tokenOf("/openapi/client/v1/newtodo/userFeatureSetting/query") != null && answered());
        assertFalse(strong.getSingleHolder().isSwitchChecked());
        strong.findViewById(R.id.single_item_switch).performClick();
        for (long end = System.currentTimeMillis() + 60_000; !"on".equals(PrefsManager.getUserPrefs().getString("biz_todo_strong_reminder")) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("the strong reminder was not saved", "on", PrefsManager.getUserPrefs().getString("biz_todo_strong_reminder"));
        CommonListItem again = Robolectric.buildActivity(NewMsgNotifyActivity.class).setup().get()
                .findViewById(R.id.todo_message_strong_reminder_mode);
        for (long end = System.currentTimeMillis() + 60_000; !again.getSingleHolder().isSwitchChecked() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the saved strong reminder shows off", again.getSingleHolder().isSwitchChecked());

        // a new token from the push service while push is off is kept (an empty one passed over); push turned on again in
        // the push settings sends it for the user
        new HuaWeiMessageReceiver().onToken(screen, "", new Bundle());
        assertEquals("an empty token replaced the kept one", "tok-1", PushRegistrar.getDeviceToken());
        new HuaWeiMessageReceiver().onToken(screen, "tok-2", new Bundle());
        screen.findViewById(R.id.layout_pushsetting).performClick();
        PushSettingActivity push = Robolectric.buildActivity(PushSettingActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ((SwitchCompat) push.findViewById(R.id.sw_push_enabled)).setChecked(true);
        waitFor(() -> "tok-2".equals(server.commonRoutes.pushToken("u1").optString("deviceToken")));
        assertEquals("tok-2", server.commonRoutes.pushToken("u1").optString("deviceToken"));
    }

    /** Whether the app's requests have all come back and the main thread has handled their answers. */
    private static boolean answered() {
        return NetworkDns.getDispatcher().runningCallsCount() + NetworkDns.getDispatcher().queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle();
    }

    private static void waitFor(BooleanSupplier state) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !state.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
