package com.zennoria.meeting.app.unify;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alnedex.im.R;

import com.galvonex.account.login.request.BaseLoginRequest;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.contact.session.LoginInfoSaver;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.galvonex.upm.UpmPermissions;
import com.galvonex.upm.UpmPermsManager;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.stubserver.StubServer;
import com.zennoria.meeting.app.request.MeetingCtoModel;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A call: the call link creates a phone meeting with the one person it names and starts the meeting screen on it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class CallJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void theCallLinkCreatesAPhoneMeetingAndOpensTheMeetingScreen() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        MelvenixApplication app = (MelvenixApplication) RuntimeEnvironment.getApplication();
        BaseLoginRequest.LoginParams login = new BaseLoginRequest.LoginParams() {
            { decodeBody(new JSONObject("{\"token\":\"t1\",\"eid\":\"10001\",\"openId\":\"o1\",\"oId\":\"o1\","
                    + "\"name\":\"Ann\",\"userName\":\"ann\",\"companyName\":\"Acme\",\"wbNetworkId\":\"n1\","
                    + "\"jobNo\":\"J1\",\"oauth_token\":\"k\",\"oauth_token_secret\":\"s\"}")); }
        };
        login.id = "u1";
        LoginInfoSaver.getInstance().saveLoginResult(login);
        app.onLoginSucceed(login);
        LoginInfoSaver.getInstance().saveToken(login);
        // the company lets this user call; the home screen marks the login and fetches the user's permissions
        AppPrefs.setLogin(true);
        AccountHelper.setLastRefreshKeyTime(System.currentTimeMillis());
        server.addPermission("J1", "MOBILE_VIDEO");
        UpmPermsManager.getInstance().updatePersonPerms(true);
        for (long end = System.currentTimeMillis() + 60_000; !UpmPermissions.isVideoAllowed() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // the screen the link is tapped on
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        AppSchemeHandler.dispatchScheme(home, "cloudhub://createCallMeeting?type=4&userIds=[\"u2\"]", null, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // off Wi-Fi the user is asked once before the call starts
        DialogFragment tip = (DialogFragment) home.getSupportFragmentManager().getFragments().get(0);
        tip.getDialog().findViewById(R.id.corefoundation_dialog_right).performClick();
        Intent meeting = null;
        for (long end = System.currentTimeMillis() + 60_000; meeting == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
            meeting = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull("the call link opened nothing", meeting);
        assertEquals("com.zennoria.meeting.app.ui.MeetingActivity", meeting.getComponent().getClassName());
        MeetingCtoModel model = (MeetingCtoModel) meeting.getSerializableExtra("Model");
        assertEquals(MeetingCtoModel.MEETING_TYPE_PHONE, model.getMeetingType());
        assertEquals(java.util.Collections.singletonList("u2"), model.getInviteeUserIds());
    }
}
