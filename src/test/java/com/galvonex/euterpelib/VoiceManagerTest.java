/*
 * Exercises VoiceManager's recording start and stop, and its static playback of a converted voice,
 * inside a temporary folder. With the last startRecording argument set to true, the tests expect
 * exactly one .amr file the moment recording starts. Confirming keeps that file and reports it,
 * while cancelling deletes it and reports nothing. The shared callback appends each report to
 * results as text so order and content can be asserted.
 */
package com.galvonex.euterpelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VoiceManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit builds a new test object for each test, so every test starts with an empty list.
     */
    private final List<String> results = new ArrayList<>();
    private final VoiceCallback callback = new VoiceCallback() {
        @Override
        public void onResultText(String text) {
            // Text results carry the prefix text: so they cannot be mistaken for record reports,
            // which take the form name:success:duration.
            results.add("text:" + text);
        }

        @Override
        public void onRecordResult(String fileName, boolean isSuccess, long duration) {
            results.add(fileName + ":" + isSuccess + ":" + duration);
        }
    };

    @Test
    public void amrRecordingIsReportedWhenConfirmed() {
        Context context = RuntimeEnvironment.getApplication();
        String dir = folder.getRoot().getAbsolutePath();
        VoiceManager manager = new VoiceManager(context);
        manager.startRecording(3, callback, dir, true);
        File[] files = folder.getRoot().listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".amr"));

        manager.stopRecording(true);
        // The report is read straight after stopRecording with no looper idling, so it is
        // delivered during that call.
        assertEquals(files[0].getName() + ":true:0", results.get(0));
        assertTrue(files[0].exists());
    }

    @Test
    public void cancelledAmrRecordingIsDeletedAndNotReported() {
        Context context = RuntimeEnvironment.getApplication();
        VoiceManager manager = new VoiceManager(context);
        manager.startRecording(3, callback, folder.getRoot().getAbsolutePath(), true);
        manager.stopRecording(false);
        assertEquals(0, folder.getRoot().listFiles().length);
        assertTrue(results.isEmpty());
    }

    @Test
    public void convertedVoiceIsPlayedFromItsCachedPcm() throws Exception {
        // A 3200-byte voice.xtp is created beside an empty voice.amr of the same base name.
        File pcm = folder.newFile("voice.xtp");
        try (FileOutputStream out = new FileOutputStream(pcm)) {
            out.write(new byte[3200]);
        }
        folder.newFile("voice.amr");
        CountDownLatch done = new CountDownLatch(1);
        // The completion listener counts the latch down; await allows up to 5 seconds of real
        // time, and a false result fails the test.
        VoiceManager.playAudioConverted(folder.getRoot().getAbsolutePath(), "voice.amr", mp -> done.countDown());
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
