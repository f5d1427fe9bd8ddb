package com.galvonex.meeting.call.handler;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.contact.session.LoginInfoSaver;
import com.galvonex.ui.dialog.MeetingDialogFragment;
import com.galvonex.upm.UpmPermissions;
import com.galvonex.upm.UpmPermsManager;
import com.galvonex.utils.ViewClickUtils;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.stubserver.StubServer;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.ui.MeetingActivity;
import com.zennoria.meeting.app.ui.main.audio.AudioNormalFragment;
import com.zennoria.meeting.app.ui.widget.MeetingBottomFunctionView;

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
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A voice meeting: the voice-meeting link creates an audio meeting with the person it names, the meeting screen opens
 * on it, the creator joins the room with the mike open and mutes it with the mike button, and leaves by ending the
 * meeting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class VoiceMeetingJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void theVoiceMeetingLinkOpensAnAudioMeetingThatItsCreatorEnds() throws Exception {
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        AppSchemeHandler.dispatchScheme(chat, "cloudhub://createvoicemeeting?userIds=[\"u2\"]", null, null);
        for (long end = System.currentTimeMillis() + 60_000; chat.getSupportFragmentManager().getFragments().isEmpty() && System.currentTimeMillis() < end; ) {
            settle();
        }
        // off Wi-Fi the user is asked once before the meeting starts
        DialogFragment tip = (DialogFragment) chat.getSupportFragmentManager().getFragments().get(0);
        tip.getDialog().findViewById(R.id.corefoundation_dialog_right).performClick();
        Intent meeting = null;
        for (long end = System.currentTimeMillis() + 60_000; meeting == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
            meeting = shadowOf(chat).getNextStartedActivity();
        }
        assertNotNull("the voice-meeting link opened nothing", meeting);
        assertEquals("com.zennoria.meeting.app.ui.MeetingActivity", meeting.getComponent().getClassName());
        MeetingCtoModel model = (MeetingCtoModel) meeting.getSerializableExtra("Model");
        assertEquals(MeetingCtoModel.MEETING_TYPE_AUDIO, model.getMeetingType());
        assertEquals(Collections.singletonList("u2"), model.getInviteeUserIds());

        // the meeting screen opens on the voice meeting, its creator in the list of attendees
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MeetingActivity screen = Robolectric.buildActivity(MeetingActivity.class, meeting).setup().get();
        for (long end = System.currentTimeMillis() + 60_000; !(screen.getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT_TAG") instanceof AudioNormalFragment
                && screen.findViewById(com.zennoria.meeting.app.R.id.meeting_item_audio_name) != null) && System.currentTimeMillis() < end; ) {
            settle();
        }
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT_TAG") instanceof AudioNormalFragment);
        assertEquals("Ann", ((TextView) screen.findViewById(com.zennoria.meeting.app.R.id.meeting_item_audio_name)).getText().toString());

        // once in the room the creator's mike opens on its own, and the mike button mutes it
        ImageView mike = screen.findViewById(com.zennoria.meeting.app.R.id.meeting_ly_bottom_mcf_mike)
                .findViewById(com.zennoria.meeting.app.R.id.meeting_bottom_function_iv);
        for (long end = System.currentTimeMillis() + 60_000; shadowOf(mike.getDrawable()).getCreatedFromResId() != com.zennoria.meeting.app.R.drawable.meeting_bottom_mike_on
                && System.currentTimeMillis() < end; ) {
            settle();
        }
        assertEquals("the mike did not open in the meeting", com.zennoria.meeting.app.R.drawable.meeting_bottom_mike_on,
                shadowOf(mike.getDrawable()).getCreatedFromResId());
        ((MeetingBottomFunctionView) screen.findViewById(com.zennoria.meeting.app.R.id.meeting_ly_bottom_mcf_mike)).getLyAction().performClick();
        for (long end = System.currentTimeMillis() + 60_000; (shadowOf(mike.getDrawable()).getCreatedFromResId() != com.zennoria.meeting.app.R.drawable.meeting_bottom_mike_off
                || server.mikeStatus(model.getRoomId()) != 0) && System.currentTimeMillis() < end; ) {
            settle();
        }
        assertEquals("the mike button did not mute", com.zennoria.meeting.app.R.drawable.meeting_bottom_mike_off,
                shadowOf(mike.getDrawable()).getCreatedFromResId());
        assertEquals(0, server.mikeStatus(model.getRoomId()));

        // the creator leaves by ending the meeting, and the screen closes (a tap within the click guard's interval of the
        // last one is not taken)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewClickUtils.DEFAULT_INTERVAL));
        screen.findViewById(com.zennoria.meeting.app.R.id.meeting_ly_top_control_exit).performClick();
        for (long end = System.currentTimeMillis() + 60_000; screen.getSupportFragmentManager().findFragmentByTag("HostOutDialogFragment") == null && System.currentTimeMillis() < end; ) {
            settle();
        }
        DialogFragment out = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("HostOutDialogFragment");
        View sheet = out.getDialog().getWindow().getDecorView();
        sheet.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        sheet.layout(0, 0, 480, 800);
        click(sheet, screen.getString(com.zennoria.meeting.app.R.string.meeting_dialog_destroy_title));
        for (long end = System.currentTimeMillis() + 60_000; screen.getSupportFragmentManager().findFragmentByTag(MeetingDialogFragment.TAG) == null && System.currentTimeMillis() < end; ) {
            settle();
        }
        DialogFragment confirm = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(MeetingDialogFragment.TAG);
        confirm.getDialog().findViewById(R.id.corefoundation_dialog_right).performClick();
        for (long end = System.currentTimeMillis() + 60_000; !screen.isFinishing() && System.currentTimeMillis() < end; ) {
            settle();
        }
        assertTrue("the meeting screen stayed open", screen.isFinishing());
        for (long end = System.currentTimeMillis() + 60_000; server.meetingRoutes.roomStatus(model.getRoomId()) != 2 && System.currentTimeMillis() < end; ) {
            settle();
        }
        assertEquals("the server did not end the meeting", 2, server.meetingRoutes.roomStatus(model.getRoomId()));
    }

    /** Lets the main thread and the server answer a while. */
    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Thread.sleep(50);
    }

    /** Clicks the list row that shows this text. */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View row = view;
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            return row.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
