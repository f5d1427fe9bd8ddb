package com.zennoria.meeting.app.js;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.fragment.app.DialogFragment;

import com.alnedex.im.R;
import com.dornemex.xuntong.lightapp.runtime.sa.common.PageBridge;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.contact.session.LoginInfoSaver;
import com.galvonex.upm.UpmPermissions;
import com.galvonex.upm.UpmPermsManager;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.stubserver.StubServer;
import com.zennoria.meeting.app.request.MeetingCtoModel;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Collections;

import static com.zennoria.meeting.app.ui.InVideoMeeting.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A light-app page starts a video meeting with Bob: the meeting screen opens on the room the server created. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class MeetingBridgeJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aPageStartsAVideoMeeting() throws Exception {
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
        AppPrefs.setLogin(true);
        AccountHelper.setLastRefreshKeyTime(System.currentTimeMillis());
        server.addPermission("J1", "MOBILE_VIDEO");
        UpmPermsManager.getInstance().updatePersonPerms(true);
        for (long end = System.currentTimeMillis() + 60_000; !UpmPermissions.isVideoAllowed() && System.currentTimeMillis() < end; ) {
            idle(100);
        }

        PageBridge page = new PageBridge(server.url() + "/light/page.html");
        page.send("xuntong:createVideoMeeting:3:" + Uri.encode("{\"userIds\":\"u2\"}"));
        for (long end = System.currentTimeMillis() + 60_000; page.activity.getSupportFragmentManager().getFragments().isEmpty() && System.currentTimeMillis() < end; ) {
            idle(200);
        }
        // off Wi-Fi the user is asked once before the meeting starts
        assertEquals(shadowOf(page.webView).getLastEvaluatedJavascript(), 1,
                page.activity.getSupportFragmentManager().getFragments().size());
        DialogFragment tip = (DialogFragment) page.activity.getSupportFragmentManager().getFragments().get(0);
        tip.getDialog().findViewById(R.id.corefoundation_dialog_right).performClick();
        String answer = page.answer(3);
        assertTrue(answer, answer.contains("\"success\":\"true\""));
        Intent meeting = null;
        for (long end = System.currentTimeMillis() + 60_000; meeting == null && System.currentTimeMillis() < end; ) {
            idle(200);
            meeting = shadowOf(page.activity).getNextStartedActivity();
        }
        assertNotNull("the page opened nothing", meeting);
        assertEquals("com.zennoria.meeting.app.ui.MeetingActivity", meeting.getComponent().getClassName());
        MeetingCtoModel model = (MeetingCtoModel) meeting.getSerializableExtra("Model");
        assertEquals(MeetingCtoModel.MEETING_TYPE_VIDEO, model.getMeetingType());
        assertEquals(Collections.singletonList("u2"), model.getInviteeUserIds());
        // the room the server created, hosted by Ann (openId o1)
        assertEquals("o1", server.hostOf(model.getRoomId()));
    }
}
