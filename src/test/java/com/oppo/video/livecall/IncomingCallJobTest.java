package com.oppo.video.livecall;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.galvonex.networksdk.NetworkSdkContext;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;
import com.oppo.video.ui.SingleChatActivity;
import com.oppo.video.util.VideoCallHelper;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** An incoming one-to-one call: the call's signal comes over the IM connection and the call screen opens on the caller's room. */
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
        // Bob is in the address book on this phone
        PersonDetail bob = new PersonDetail();
        bob.id = "u2";
        bob.wbUserId = "u2";
        bob.name = "Bob";
        PersonCache.getInstance().insertOrUpdate2(bob);
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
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
    }

    private static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(20);
    }
}
