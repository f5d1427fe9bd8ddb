package com.oppo.video.livecall;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.galvonex.networksdk.NetworkSdkContext;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.start.Shown;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;
import com.oppo.video.ui.SingleChatActivity;
import com.oppo.video.util.VideoCallHelper;
import com.oppo.video.view.CallFeedBackDialog;
import com.oppo.video.view.CallIconView;
import com.video.call.R;
import com.tencent.mars.stn.StnLogic;
import com.zennoria.meeting.app.request.MeetingCtoModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An incoming one-to-one call: the call's signal comes over the IM connection and the call screen opens on the caller's room; accepted, the callee joins the room on the server once and the call goes on until the caller hangs up; another caller's call is rejected; a call ringing when a phone call goes off-hook ends on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class IncomingCallJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aCallFromAColleagueOpensTheCallScreen() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MelvenixApplication app = (MelvenixApplication) RuntimeEnvironment.getApplication();
        SignedIn.as(app, "u1", "Ann");
        AppPrefs.setLogin(true);
        // Bob and Carl are in the address book on this phone
        PersonDetail bob = new PersonDetail();
        bob.id = "u2";
        bob.wbUserId = "u2";
        bob.name = "Bob";
        PersonCache.getInstance().insertOrUpdate2(bob);
        PersonDetail carl = new PersonDetail();
        carl.id = "u3";
        carl.wbUserId = "u3";
        carl.name = "Carl";
        PersonCache.getInstance().insertOrUpdate2(carl);
        ActivityController<FragmentActivity> home = Robolectric.buildActivity(FragmentActivity.class).setup();
        EmpAccountManager.getInstance().setOpenToken("open-1");
        EContactApplication.activityPaused();
        EContactApplication.activityResumed();
        Field field = StnLogic.class.getDeclaredField("callBack");
        field.setAccessible(true);
        StnLogic.ICallBack engine = (StnLogic.ICallBack) field.get(null);
        engine.onOpenSession(0, "");
        idle(100);

        // Bob calls from his phone; the server signals the call over the IM connection
        String room = server.call("u2", NetworkSdkContext.getInstance().getUserId());
        JSONObject signal = new JSONObject().put("event", "call").put("meetingId", room).put("from", "u2")
                .put("timestamp", 1).put("muteRing", false);
        engine.onPush(3, new JSONObject().put("cmd", "extSystemMsg").put("msgFromSystem", new JSONArray()
                .put(new JSONObject().put("system", "voiceSignalling").put("updateTime", 1).put("msg", signal)))
                .toString().getBytes(StandardCharsets.UTF_8));
        Intent call = null;
        for (long end = System.currentTimeMillis() + 60_000; call == null && System.currentTimeMillis() < end; ) {
            idle(100);
            call = shadowOf(app).getNextStartedActivity();
            if (call != null && call.getComponent() != null
                    && !SingleChatActivity.class.getName().equals(call.getComponent().getClassName())) {
                call = null;
            }
        }
        assertNotNull("the call screen did not open", call);
        MeetingCtoModel model = (MeetingCtoModel) call.getSerializableExtra("org.oppo.ortc.CALL");
        assertEquals(room, model.getRoomId());
        assertEquals("Bob", VideoCallHelper.getInstance().getPersonDetail().name);

        // Ann accepts: the call screen joins her to Bob's room on the server and stays open
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        home.pause();
        ActivityController<SingleChatActivity> first = Robolectric.buildActivity(SingleChatActivity.class, call).setup();
        SingleChatActivity screen = first.get();
        ((CallIconView) screen.findViewById(R.id.meeting_fra_phone_accept)).getmIcon().performClick();
        for (long end = System.currentTimeMillis() + 60_000; !server.callRoutes.inCall(room).contains("u1")
                && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        for (long end = System.currentTimeMillis() + 60_000; !VideoCallHelper.getInstance().isCalling()
                && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        assertEquals(Collections.singletonList("u1"), server.callRoutes.inCall(room));
        assertFalse("the call screen closed after Accept", screen.isFinishing());
        // they talk until the call's timer shows 6 s, then Bob hangs up on his phone; Ann's call learns it from its heartbeat
        TextView timer = screen.findViewById(R.id.meeting_fra_phone_time);
        for (long end = System.currentTimeMillis() + 60_000; seconds(timer.getText()) < 6 && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        assertTrue("the call's timer did not reach 6 s: " + timer.getText(), seconds(timer.getText()) >= 6);
        server.callRoutes.hangUp(room, "u2");
        for (long end = System.currentTimeMillis() + 60_000; !screen.isFinishing() && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        assertTrue("the call screen stayed open after Bob hung up", screen.isFinishing());
        // the call-quality sheet comes up: Ann rates it bad, picks two problems (both stay picked) and submits
        CallFeedBackDialog sheet = null;
        for (long end = System.currentTimeMillis() + 60_000; sheet == null && System.currentTimeMillis() < end; ) {
            idle(100);
            sheet = (CallFeedBackDialog) screen.getSupportFragmentManager().findFragmentByTag(CallFeedBackDialog.class.getCanonicalName());
        }
        assertNotNull("no call-quality sheet after the call", sheet);
        for (int id : new int[] {R.id.feed_back_action_bad, R.id.feed_back_item_2, R.id.feed_back_item_3, R.id.feed_back_confirm_btn}) {
            Shown.tappable(sheet.getView().findViewById(id));
            sheet.getView().findViewById(id).performClick();
        }
        int picked = sheet.getResources().getColor(R.color.feed_back_item_select);
        assertEquals("network not picked", picked, ((TextView) sheet.getView().findViewById(R.id.feed_back_item_2)).getCurrentTextColor());
        assertEquals("sound not picked", picked, ((TextView) sheet.getView().findViewById(R.id.feed_back_item_3)).getCurrentTextColor());
        for (long end = System.currentTimeMillis() + 60_000; sheet.isAdded() && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        assertFalse("the sheet stayed open after Submit", sheet.isAdded());
        for (long end = System.currentTimeMillis() + 60_000; server.callRoutes.questionnaires(room).isEmpty() && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        JSONObject rated = server.callRoutes.questionnaires(room).get(0);
        assertEquals("network and sound rated", 2, rated.optInt("ratingNetwork") + rated.optInt("ratingSound"));
        assertEquals("one Accept, one join", 1, server.callRoutes.joins(room));
        first.pause().stop().destroy();
        home.resume();

        // Carl calls next; Ann taps Reject twice in haste, which declines his call once
        String second = server.call("u3", "u1");
        engine.onPush(3, new JSONObject().put("cmd", "extSystemMsg").put("msgFromSystem", new JSONArray()
                .put(new JSONObject().put("system", "voiceSignalling").put("updateTime", 2).put("msg", new JSONObject(signal.toString())
                        .put("meetingId", second).put("from", "u3").put("timestamp", 2))))
                .toString().getBytes(StandardCharsets.UTF_8));
        Intent ring = null;
        for (long end = System.currentTimeMillis() + 60_000; ring == null && System.currentTimeMillis() < end; ) {
            idle(100);
            ring = shadowOf(app).getNextStartedActivity();
            if (ring != null && !second.equals(((MeetingCtoModel) ring.getSerializableExtra("org.oppo.ortc.CALL")).getRoomId())) {
                ring = null;
            }
        }
        assertNotNull("Carl's call did not ring", ring);
        ActivityController<SingleChatActivity> decline = Robolectric.buildActivity(SingleChatActivity.class, ring).setup();
        SingleChatActivity declined = decline.get();
        View reject = ((CallIconView) declined.findViewById(R.id.meeting_fra_phone_reject)).getmIcon();
        idle(1000);
        reject.performClick();
        reject.performClick();
        for (long end = System.currentTimeMillis() + 60_000; server.callRoutes.callEnd(second).isEmpty()
                && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        idle(500);
        assertEquals("reject:u1", server.callRoutes.callEnd(second));
        assertTrue(declined.isFinishing());
        decline.pause().stop().destroy();
        home.resume();

        // Bob calls again; while it rings Ann's phone goes off-hook, which cancels the call on the server
        String third = server.call("u2", "u1");
        engine.onPush(3, new JSONObject().put("cmd", "extSystemMsg").put("msgFromSystem", new JSONArray()
                .put(new JSONObject().put("system", "voiceSignalling").put("updateTime", 3).put("msg", new JSONObject(signal.toString())
                        .put("meetingId", third).put("timestamp", 3))))
                .toString().getBytes(StandardCharsets.UTF_8));
        Intent again = null;
        for (long end = System.currentTimeMillis() + 60_000; again == null && System.currentTimeMillis() < end; ) {
            idle(100);
            again = shadowOf(app).getNextStartedActivity();
            if (again != null && !third.equals(((MeetingCtoModel) again.getSerializableExtra("org.oppo.ortc.CALL")).getRoomId())) {
                again = null;
            }
        }
        assertNotNull("Bob's second call did not ring", again);
        SingleChatActivity ringing = Robolectric.buildActivity(SingleChatActivity.class, again).setup().get();
        idle(1000);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        for (long end = System.currentTimeMillis() + 60_000; server.callRoutes.callEnd(third).isEmpty()
                && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        idle(500);
        assertEquals("cancel:u1", server.callRoutes.callEnd(third));
        assertTrue(ringing.isFinishing());
    }

    /** The seconds that a timer text such as "00:01:05" shows; -1 for other text. */
    private static int seconds(CharSequence text) {
        int total = 0;
        for (String part : text.toString().split(":")) {
            if (!part.matches("\\d+")) {
                return -1;
            }
            total = total * 60 + Integer.parseInt(part);
        }
        return total;
    }

    private static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(20);
    }
}
