package com.zennoria.meeting.app.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alnedex.im.R;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.contact.session.LoginInfoSaver;
import com.galvonex.meeting.call.MeetingCallManager;
import com.galvonex.upm.UpmPermissions;
import com.galvonex.upm.UpmPermsManager;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.stubserver.StubServer;
import com.zennoria.meeting.app.request.MeetingCtoModel;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Ann, signed in and allowed video, in the video meeting she started from Bob's card (Bob invited), on its screen. */
public final class InVideoMeeting {

    private InVideoMeeting() {
    }

    public static MeetingActivity withBob(StubServer server) throws Exception {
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
        FragmentActivity card = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MeetingCallManager.getInstance().createUnifiedMeeting().startWithGroup(card, null, "u2");
        idle(1000);
        // off Wi-Fi the user is asked once before the meeting starts
        DialogFragment tip = (DialogFragment) card.getSupportFragmentManager().getFragments().get(0);
        tip.getDialog().findViewById(R.id.corefoundation_dialog_right).performClick();
        Intent meeting = null;
        for (long end = System.currentTimeMillis() + 60_000; meeting == null && System.currentTimeMillis() < end; ) {
            idle(200);
            meeting = shadowOf(card).getNextStartedActivity();
        }
        assertNotNull("the call opened nothing", meeting);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        MeetingActivity screen = Robolectric.buildActivity(MeetingActivity.class, meeting).setup().get();
        idle(2000);
        return screen;
    }

    public static String roomId(MeetingActivity screen) {
        return ((MeetingCtoModel) screen.getIntent().getSerializableExtra("Model")).getRoomId();
    }

    public static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(20);
    }

    /** The row of a list that shows the text, once the list is laid out on a phone's screen; null if none. */
    public static View rowWithText(ViewGroup list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
