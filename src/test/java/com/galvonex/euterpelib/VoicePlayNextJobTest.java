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

/** Playing voice in turn: a voice started when the one before ends plays to its end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class VoicePlayNextJobTest {

    @Test
    public void theNextVoiceStartedWhenOneEndsPlaysToItsEnd() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        final RecMessageItem first = storedVoice("n1");
        final RecMessageItem next = storedVoice("n2");
        final List<String> heard = new ArrayList<>();
        final VoicePlayer.PlaybackCallback nextCallback = callback(heard, "n2", null, null);
        // as a chat plays the next unread voice once one ends
        VoicePlayer.play(first, callback(heard, "n1", next, nextCallback), MelvenixApplication.getContext());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue("the next voice does not play", VoiceManager.isPlaying2());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(VoiceManager.isPlaying2());
        assertEquals("[start n1, end n1, start n2, end n2]", heard.toString());
    }

    private static RecMessageItem storedVoice(String msgId) throws Exception {
        RecMessageItem voice = new RecMessageItem();
        voice.msgId = msgId;
        voice.msgType = 3;
        voice.msgLen = 2;
        File stored = new File(MessageFileManager.getVoicePath(msgId));
        stored.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(stored)) {
            out.write("#!AMR\n".getBytes());
            out.write(new byte[320]);
        }
        return voice;
    }

    private static VoicePlayer.PlaybackCallback callback(final List<String> heard, final String id,
            final RecMessageItem next, final VoicePlayer.PlaybackCallback nextCallback) {
        return new VoicePlayer.PlaybackCallback() {
            @Override public void onPlayStart(RecMessageItem item) { heard.add("start " + item.msgId); }
            @Override public void onSendStart() { }
            @Override public void onSendSuccess() { }
            @Override public void onError() { heard.add("error " + id); }
            @Override public void onPlayerReady(MediaPlayer player) { }
            @Override public void onCancel() { heard.add("cancel " + id); }
            @Override public String getPublicId() { return null; }
            @Override public void onCompletion(MediaPlayer player) {
                heard.add("end " + id);
                if (next != null) {
                    VoicePlayer.play(next, nextCallback, MelvenixApplication.getContext());
                }
            }
        };
    }
}
