/*
 * Exercises the recognizer that SpeechRecognizerFactory creates, under Robolectric. One test
 * records listener callbacks as strings through a start and a stop and expects begin, end and
 * error in that order. The other checks parseWords on a JSON result and on text that is not JSON.
 */
package com.galvonex.assistant.recognizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeechRecognizerFactoryTest {

    @Test
    public void listeningSessionReportsItsEventsAndTheEngineError() {
        final List<String> events = new ArrayList<>();
        SpeechRecognizer2 recognizer = SpeechRecognizerFactory.create(RuntimeEnvironment.getApplication(), new RecognizerListener2() {
            @Override
            public void onVolumeChanged(float volume) {
            }

            @Override
            public void onBeginOfSpeech() {
                events.add("begin");
            }

            @Override
            public void onEndOfSpeech() {
                events.add("end");
            }

            @Override
            public void onRecognizeResult(String sBest, boolean isLast, String sAll) {
                events.add("result");
            }

            @Override
            public void onRecognizeError(String errCode, String msg) {
                events.add("error");
            }
        });

        recognizer.startListening();
        assertTrue(recognizer.isListening());
        recognizer.stopListening();
        // Runs any callbacks posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(recognizer.isListening());
        // No result event appears; the session ends in error after begin and end.
        assertEquals("[begin, end, error]", events.toString());
    }

    @Test
    public void resultTextJoinsTheFirstCandidateOfEachSegment() {
        // Two segments: the first offers "open" and "oven", the second " mail" with its leading
        // space, so joining first candidates gives "open mail".
        String json = "{\"ws\":[{\"cw\":[{\"w\":\"open\"},{\"w\":\"oven\"}]},{\"cw\":[{\"w\":\" mail\"}]}]}";
        assertEquals("open mail", IFlyTekRecognizer.parseWords(json));
        // Input that does not parse gives an empty string instead of throwing.
        assertEquals("", IFlyTekRecognizer.parseWords("not json"));
    }
}
