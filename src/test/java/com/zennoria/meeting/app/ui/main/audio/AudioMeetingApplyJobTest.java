package com.zennoria.meeting.app.ui.main.audio;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.contact.session.LoginInfoSaver;

import com.galvonex.upm.UpmPermissions;
import com.galvonex.upm.UpmPermsManager;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.stubserver.StubServer;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.MeetingActivity;
import com.zennoria.meeting.sdk.basis.manager.MeetingSdkManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A guest of an audio meeting in host mode applies for the mike with its mike button; the host lets the guest on and refuses another. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class AudioMeetingApplyJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aGuestAppliesForTheMikeAndTheHostLetsThemOn() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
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

        // Bob hosts an audio meeting with Ann and Carl invited, in host mode; Carl is in it
        String roomId = server.meetingControlRoutes.startMeeting("u2", "Bob", 3, MeetingSdkManager.getInstance().getSupportInfo(), "o1", "u3");
        server.meetingControlRoutes.send("u2", "changeMode", new JSONObject().put("id", roomId).put("mode", 1));
        server.enterMeeting(roomId, "u3", "Carl");

        // Ann joins from the meeting's card in a chat
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppSchemeHandler.dispatchScheme(chat, "cloudhub://callMeeting?type=3&id=" + roomId, null, null);
        Intent meeting = null;
        for (long end = System.currentTimeMillis() + 60_000; meeting == null && System.currentTimeMillis() < end; ) {
            idle(200);
            meeting = shadowOf(chat).getNextStartedActivity();
        }
        assertNotNull("the card opened nothing", meeting);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MeetingActivity screen = Robolectric.buildActivity(MeetingActivity.class, meeting).setup().get();
        for (long end = System.currentTimeMillis() + 60_000; !server.meetingRoutes.attendees(roomId).contains("o1") && System.currentTimeMillis() < end; ) {
            idle(200);
        }
        idle(1000);

        // the mike button applies (its hand raised); tapped again it withdraws the application; a third tap applies again
        View mike = screen.findViewById(R.id.meeting_ly_bottom_mcf_mike).findViewById(R.id.meeting_bottom_function_action);
        ImageView hand = screen.findViewById(R.id.meeting_ly_bottom_mcf_mike).findViewById(R.id.meeting_bottom_function_iv);
        mike.performClick();
        for (long end = System.currentTimeMillis() + 60_000; shown(hand) != R.drawable.meeting_bottom_hand_on && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        assertEquals(R.drawable.meeting_bottom_hand_on, shown(hand));
        assertEquals(Collections.singletonList("o1"), server.meetingControlRoutes.held(roomId, "applicants"));
        idle(600);
        mike.performClick();
        for (long end = System.currentTimeMillis() + 60_000; shown(hand) != R.drawable.meeting_bottom_hand && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        assertEquals(R.drawable.meeting_bottom_hand, shown(hand));
        assertEquals(Collections.emptyList(), server.meetingControlRoutes.held(roomId, "applicants"));
        idle(600);
        mike.performClick();
        server.meetingControlRoutes.applyMike(roomId, "u3");
        for (long end = System.currentTimeMillis() + 60_000; server.meetingControlRoutes.held(roomId, "applicants").size() < 2 && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        assertEquals(Arrays.asList("u3", "o1"), server.meetingControlRoutes.held(roomId, "applicants"));

        // Bob lets Ann on the mike and refuses Carl
        server.meetingControlRoutes.send("u2", "agreeApplyMike", new JSONObject().put("id", roomId).put("userIds", new JSONArray().put("o1")));
        server.meetingControlRoutes.send("u2", "disagreeApplyMike", new JSONObject().put("id", roomId).put("userIds", new JSONArray().put("u3")));
        assertEquals(Collections.emptyList(), server.meetingControlRoutes.held(roomId, "applicants"));
        assertEquals(Collections.singletonList("o1"), server.meetingControlRoutes.held(roomId, "mikeUsers"));
    }

    private static int shown(ImageView icon) {
        return icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(20);
    }
}
