package com.galvonex.im.chat.ui;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.message.MessageFileManager;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.imsdk.service.IMServiceNative;
import com.galvonex.upm.UpmPermissions;
import com.galvonex.upm.UpmPermsManager;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat screen: a received voice is fetched and played from its play button; a voice held on the voice button
 * is recorded, uploaded and sent with its length.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class, shadows = VoiceMessageJobTest.DeviceMicrophone.class)
public class VoiceMessageJobTest {
    private static StubServer server;

    /** The device's microphone: a started recording writes what it hears to the output file. */
    @Implements(MediaRecorder.class)
    public static class DeviceMicrophone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            super.start();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write("#!AMR-WB\n".getBytes());
                out.write(new byte[960]);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aHeldVoiceIsRecordedAndSentWithItsLength() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.as((MelvenixApplication) app, "u1", "Ann", new JSONObject().put("jobNo", "J1"));
        AppPrefs.setLogin(true);
        server.addPermission("J1", "MOBILE_VOICE");
        UpmPermsManager.getInstance().updatePersonPerms(true);
        for (long end = System.currentTimeMillis() + 60_000; !UpmPermissions.isVoiceAllowed() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        String received = server.chatRoutes.addVoiceMessage("g1", "u2", "#!AMR\n".getBytes(), 2);
        EContactApplication.activityPaused();
        EContactApplication.activityResumed();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMServiceNative.class),
                Robolectric.setupService(IMServiceNative.class).onBind(null));
        Intent intent = new Intent(app, ChatActivity.class).putExtra("groupId", "g1");
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (long end = System.currentTimeMillis() + 60_000; list.findViewById(R.id.voice_play) == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
        }
        assertNotNull("the received voice is not shown", list.findViewById(R.id.voice_play));
        list.findViewById(R.id.voice_play).performClick();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        File fetched = new File(MessageFileManager.getVoicePath(received));
        for (long end = System.currentTimeMillis() + 60_000; shadowOf(audio).getLastAudioFocusRequest() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertTrue("the voice was not fetched", fetched.length() > 0);
        assertNotNull("playback did not start", shadowOf(audio).getLastAudioFocusRequest());
        assertEquals(View.VISIBLE, list.findViewById(R.id.voice_pause).getVisibility());

        View voice = activity.findViewById(R.id.chat_bottom_btn_voice);
        long down = SystemClock.uptimeMillis();
        voice.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
        long up = SystemClock.uptimeMillis();
        voice.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 5, 5, 0));

        List<JSONObject> sent = server.messages("g1");
        for (long end = System.currentTimeMillis() + 60_000; sent.size() < 2 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            sent = server.messages("g1");
        }
        assertEquals(2, sent.size());
        assertEquals(3, sent.get(1).getInt("msgType"));
        assertEquals(3, sent.get(1).getInt("msgLen"));
        assertTrue("no recording uploaded", sent.get(1).getJSONArray("files").getJSONObject(0).getInt("size") > 0);
    }
}
