package com.galvonex.euterpelib;

import android.Manifest;
import android.media.MediaFormat;
import android.os.Looper;

import com.melvenix.android.config.MelvenixApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recording voice: the microphone's sound is recorded, encoded to an AMR-WB file and that file is handed on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class VoiceRecordJobTest {

    @Test
    public void aRecordingIsEncodedToAnAmrFile() throws Exception {
        MelvenixApplication app = (MelvenixApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the device: a microphone hearing a tone at 32,000 bytes a second, and an AMR-WB encoder
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = offset; i < offset + size; i++) {
                    data[i] = (byte) (i % 16 * 8);
                }
                try {
                    Thread.sleep(Math.max(1, size / 32));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AMR_WB,
                new ShadowMediaCodec.CodecConfig(640, 640, (in, out) -> out.put(in)));
        File dir = new File(app.getFilesDir(), "voice");
        List<String> handedOn = new ArrayList<>();

        VoiceManager voice = new VoiceManager(app);
        voice.startRecording(4, new VoiceCallback() {
            @Override public void onResultText(String text) { }
            @Override public void onRecordResult(String fileName, boolean isSuccess, long duration) {
                handedOn.add(fileName);
            }
        }, dir.getPath(), false);
        Thread.sleep(400);
        voice.stopRecording(true);
        for (long end = System.currentTimeMillis() + 60_000; handedOn.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertEquals("the recording is not handed on", 1, handedOn.size());
        File amr = new File(dir, handedOn.get(0));
        assertTrue("not an AMR recording: " + handedOn, handedOn.get(0).endsWith(".amr") && amr.isFile());
        byte[] stored = Files.readAllBytes(amr.toPath());
        byte[] header = "#!AMR-WB\n".getBytes(StandardCharsets.US_ASCII);
        assertTrue("no AMR-WB header", Arrays.equals(header, Arrays.copyOf(stored, header.length)));
        assertTrue("no sound encoded", stored.length > header.length + 640);
        assertFalse("the raw recording is kept", new File(dir, handedOn.get(0).replace(".amr", ".xtp")).exists());
    }
}
