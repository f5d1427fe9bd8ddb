/*
 * Plays a stored voice message through VoicePlayer and follows it to completion using
 * Robolectric's media player shadow. The test writes a message file at the path MessageFileManager
 * gives for the message id and starts playback with a callback that logs start, end, error and
 * cancel. It then advances the main looper and checks VoiceManager's playing flag before and after
 * the media's 2000 ms.
 */
package com.galvonex.euterpelib;

import android.media.MediaPlayer;
import android.os.Looper;

import com.dornemex.eas.eclite.VoicePlayer;
import com.dornemex.eas.eclite.message.MessageFileManager;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.config.MelvenixApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playing voice: a stored voice message plays through the media player to its end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class VoicePlayJobTest {

    @Test
    public void aStoredVoiceMessagePlaysToItsEnd() throws Exception {
        // the device's player can play any file of 2 seconds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        RecMessageItem voice = new RecMessageItem();
        // The id v1 names the stored file and also appears in the start entry.
        voice.msgId = "v1";
        voice.msgType = 3;
        voice.msgLen = 2;
        File stored = new File(MessageFileManager.getVoicePath("v1"));
        // The parent directory may not exist in a fresh test environment, so it is created before
        // writing.
        stored.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(stored)) {
            // The file starts with the AMR header line followed by 320 zero bytes; the shadow
            // player takes its duration from the provider set above.
            out.write("#!AMR\n".getBytes());
            out.write(new byte[320]);
        }
        List<String> heard = new ArrayList<>();
        // as a voice message's bubble plays it when tapped
        VoicePlayer.play(voice, new VoicePlayer.PlaybackCallback() {
            @Override public void onPlayStart(RecMessageItem item) { heard.add("start " + item.msgId); }
            @Override public void onSendStart() { }
            @Override public void onSendSuccess() { }
            @Override public void onError() { heard.add("error"); }
            @Override public void onPlayerReady(MediaPlayer player) { }
            @Override public void onCancel() { heard.add("cancel"); }
            @Override public String getPublicId() { return null; }
            @Override public void onCompletion(MediaPlayer player) { heard.add("end"); }
        }, MelvenixApplication.getContext());
        // 500 ms of looper time lets preparing and starting run, and playback must be under way
        // before the media's end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue("the voice does not play", VoiceManager.isPlaying2());

        // Another 2000 ms brings the total to 2500 ms, past the 2000 ms duration, so completion
        // fires and the playing flag clears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(VoiceManager.isPlaying2());
        // Comparing the whole list also proves that no error or cancel was logged and that start
        // came before end.
        assertEquals("[start v1, end]", heard.toString());
    }
}
