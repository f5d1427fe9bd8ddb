package com.zennoria.meeting.app.ui.main.audio;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.contact.session.LoginInfoSaver;
import com.galvonex.meeting.call.MeetingCallManager;
import com.galvonex.upm.UpmPermissions;
import com.galvonex.upm.UpmPermsManager;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.start.Shown;
import com.melvenix.stubserver.StubServer;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.ui.MeetingActivity;
import com.zennoria.meeting.app.ui.attendee.NoLiveAttendeeActivity;
import com.zennoria.meeting.app.ui.widget.ModeLayout;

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
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** An audio meeting's host switches it to host mode, lets one applicant on the mike and refuses another, and switches it back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class AudioMeetingModeJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void theHostSwitchesTheModeAndAnswersMikeApplications() throws Exception {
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
        for (String[] person : new String[][]{{"u2", "Bob"}, {"u3", "Carl"}}) {
            PersonDetail detail = new PersonDetail();
            detail.id = person[0];
            detail.wbUserId = person[0];
            detail.name = person[1];
            PersonCache.getInstance().insertOrUpdate2(detail);
        }
        FragmentActivity card = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // an audio meeting with Bob, started from his card; Bob and Carl come in from their phones
        MeetingCallManager.getInstance().createAudioMeeting().startWithGroup(card, null, "u2");
        Intent meeting = null;
        for (long end = System.currentTimeMillis() + 60_000; meeting == null && System.currentTimeMillis() < end; ) {
            idle(200);
            meeting = shadowOf(card).getNextStartedActivity();
        }
        assertNotNull("the call opened nothing", meeting);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MeetingActivity screen = Robolectric.buildActivity(MeetingActivity.class, meeting).setup().get();
        String roomId = ((MeetingCtoModel) meeting.getSerializableExtra("Model")).getRoomId();
        for (long end = System.currentTimeMillis() + 60_000; server.meetingRoutes.attendees(roomId).isEmpty() && System.currentTimeMillis() < end; ) {
            idle(200);
        }
        server.enterMeeting(roomId, "u2", "Bob");
        server.enterMeeting(roomId, "u3", "Carl");

        // the mode chip: Auto → Host
        TextView modeText = screen.findViewById(R.id.meeting_ly_bottom_control_host_mode);
        pickMode(screen, R.id.meeting_dialog_mode_host);
        for (long end = System.currentTimeMillis() + 60_000; !modeText.getText().toString().equals(screen.getString(R.string.meeting_audio_host_mode)) && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        assertEquals(screen.getString(R.string.meeting_audio_host_mode), modeText.getText().toString());
        assertEquals(1, server.meetingControlRoutes.mode(roomId));
        // Host picked again while in host mode changes nothing
        pickMode(screen, R.id.meeting_dialog_mode_host);
        assertEquals(screen.getString(R.string.meeting_audio_host_mode), modeText.getText().toString());
        assertEquals(1, server.meetingControlRoutes.mode(roomId));

        // Bob and Carl apply for the mike; the host's attendee list shows both with agree and refuse
        server.meetingControlRoutes.applyMike(roomId, "u2");
        server.meetingControlRoutes.applyMike(roomId, "u3");
        idle(600);
        screen.findViewById(R.id.meeting_ly_bottom_mcf_user).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        NoLiveAttendeeActivity attendees = Robolectric.buildActivity(NoLiveAttendeeActivity.class, next).setup().get();
        View list = attendees.findViewById(R.id.meeting_fra_attendee_rv);
        View bob = null;
        View carl = null;
        for (long end = System.currentTimeMillis() + 60_000; (bob == null || carl == null) && System.currentTimeMillis() < end; ) {
            idle(100);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            bob = applyingRow(list, "Bob");
            carl = applyingRow(list, "Carl");
        }
        assertNotNull("Bob's application is not shown", bob);
        assertNotNull("Carl's application is not shown", carl);
        bob.findViewById(R.id.meeting_item_online_agree).performClick();
        for (long end = System.currentTimeMillis() + 60_000; server.meetingControlRoutes.held(roomId, "mikeUsers").isEmpty() && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        idle(600);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        applyingRow(list, "Carl").findViewById(R.id.meeting_item_online_disagree).performClick();
        for (long end = System.currentTimeMillis() + 60_000; !server.meetingControlRoutes.held(roomId, "applicants").isEmpty() && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        assertEquals(Collections.emptyList(), server.meetingControlRoutes.held(roomId, "applicants"));
        assertEquals(Collections.singletonList("u2"), server.meetingControlRoutes.held(roomId, "mikeUsers"));
        attendees.finish();
        idle(600);

        // the mode chip: Host → Auto
        pickMode(screen, R.id.meeting_dialog_mode_auto);
        for (long end = System.currentTimeMillis() + 60_000; !modeText.getText().toString().equals(screen.getString(R.string.meeting_audio_auto_mode)) && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        assertEquals(0, server.meetingControlRoutes.mode(roomId));
    }

    /** The host's mode chip opens the mode sheet, where the mode is picked. */
    private static void pickMode(MeetingActivity screen, int option) throws InterruptedException {
        screen.findViewById(R.id.meeting_ly_bottom_control_ly_mode_for_host).performClick();
        idle(600);
        ModeDialogFragment sheet = (ModeDialogFragment) screen.getSupportFragmentManager().findFragmentByTag(ModeDialogFragment.TAG);
        View decor = sheet.getDialog().getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        for (int mode : new int[]{R.id.meeting_dialog_mode_auto, R.id.meeting_dialog_mode_host}) {
            Shown.tappable(((ModeLayout) sheet.getView().findViewById(mode)).getIconView());
        }
        for (int name : new int[]{R.string.meeting_audio_auto_mode, R.string.meeting_audio_host_mode}) {
            assertNotNull("the sheet does not name " + screen.getString(name), shownText(sheet.getView(), screen.getString(name)));
        }
        ((ModeLayout) sheet.getView().findViewById(option)).getIconView().performClick();
        idle(600);
    }

    private static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(20);
    }

    /** The text view under root that shows text on screen, or null. */
    private static TextView shownText(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = shownText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The attendee row that shows name with its agree button. */
    private static View applyingRow(View list, String name) {
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            View row = ((ViewGroup) list).getChildAt(i);
            TextView shown = row.findViewById(R.id.meeting_item_online_name);
            View agree = row.findViewById(R.id.meeting_item_online_agree);
            if (shown != null && shown.getText().toString().equals(name) && agree != null && agree.isShown()) {
                return row;
            }
        }
        return null;
    }
}
