/*
 * Checks under Robolectric that holding the chat's voice button records a clip that is uploaded
 * and sent with its length in seconds. A custom MediaRecorder shadow makes start() write a
 * non-empty file at the app's chosen output path, so the recording has bytes to upload. The test
 * presses the button, advances 3200 ms of looper time and releases it. It then polls the stub
 * server for the message and checks its type, length and the uploaded file's size. The shadow is
 * registered through @Config on the class, so every MediaRecorder in these tests uses it.
 */
package com.galvonex.im.chat.ui;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.imsdk.service.IMServiceNative;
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

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat screen: a voice held on the voice button is recorded, uploaded and sent with its length. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class, shadows = VoiceMessageJobTest.DeviceMicrophone.class)
public class VoiceMessageJobTest {
    /**
     * Created once per class; the test reads the voice message sent to g1 from it.
     */
    private static StubServer server;

    /** The device's microphone: a started recording writes what it hears to the output file. */
    @Implements(MediaRecorder.class)
    public static class DeviceMicrophone extends ShadowMediaRecorder {
        /**
         * Calls the shadow's own start first, so its recording state still advances, then writes a
         * header line and 960 zero bytes to the output path the app set, giving a file whose size
         * is above zero.
         */
        @Implementation
        @Override
        protected void start() {
            super.start();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write("#!AMR-WB\n".getBytes());
                out.write(new byte[960]);
            } catch (IOException e) {
                // start() cannot throw a checked exception, so a failed write is rethrown
                // unchecked and fails the test.
                throw new IllegalStateException(e);
            }
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        // Points the app's server base at the stub before any screen is built.
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aHeldVoiceIsRecordedAndSentWithItsLength() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.as((MelvenixApplication) app, "u1", "Ann");
        AppPrefs.setLogin(true);
        EContactApplication.activityPaused();
        EContactApplication.activityResumed();
        // Supplies the IMServiceNative binder for bindService, because Robolectric starts no real
        // services.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMServiceNative.class),
                Robolectric.setupService(IMServiceNative.class).onBind(null));
        Intent intent = new Intent(app, ChatActivity.class).putExtra("groupId", "g1");
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View voice = activity.findViewById(R.id.chat_bottom_btn_voice);
        long down = SystemClock.uptimeMillis();
        voice.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The button is held for 3200 ms of looper time; 3.2 seconds comes out as the msgLen of 3
        // asserted below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
        long up = SystemClock.uptimeMillis();
        // The release reuses the press's downTime, so both events belong to one gesture.
        voice.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 5, 5, 0));

        List<JSONObject> sent = server.messages("g1");
        // Polls up to 100 rounds of 100 ms of looper time plus a 30 ms real sleep until the stub
        // has the message.
        for (int i = 0; i < 100 && sent.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            sent = server.messages("g1");
        }
        assertEquals(1, sent.size());
        assertEquals(3, sent.get(0).getInt("msgType"));
        assertEquals(3, sent.get(0).getInt("msgLen"));
        // The first uploaded file must have a size above zero, which shows the bytes written by
        // the shadow's start were sent.
        assertTrue("no recording uploaded", sent.get(0).getJSONArray("files").getJSONObject(0).getInt("size") > 0);
    }
}
