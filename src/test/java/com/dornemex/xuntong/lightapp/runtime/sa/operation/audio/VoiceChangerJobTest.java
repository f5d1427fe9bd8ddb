/*
 * Writes a small 16-bit mono PCM WAV file into the app's files directory, asks a page bridge to
 * run the voice changer on it with pitch 12, and checks the answer. The answer's data object names
 * the output file, whose size must be the 44-byte header plus half of the 2000 input data bytes.
 * The stub server is started once for the class, and its address is published through a system
 * property before any page is created.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.audio;

import android.net.Uri;

import com.dornemex.xuntong.lightapp.runtime.sa.common.PageBridge;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Audio calls: the page raises a recording's voice by an octave and gets the new, half as long, recording. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class VoiceChangerJobTest {

    /**
     * Stub server base address ending in a slash, so page paths such as light/page.html can be
     * appended directly.
     */
    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().url() + "/";
        System.setProperty("melvenix.server", server);
    }

    @Test
    public void thePageGetsTheChangedRecording() throws Exception {
        // The file is a 44-byte header and 2000 data bytes, which hold 1000 samples of 2 bytes
        // each; RIFF stores its fields little-endian. The header fields below are: RIFF size
        // 36+2000 (the total minus 8), fmt chunk size 16, format 1, 1 channel, 8000 Hz, byte rate
        // 16000 (8000 × 2), block align 2 and 16 bits.
        ByteBuffer wav = ByteBuffer.allocate(44 + 2000).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + 2000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(2000);
        // Samples rise in steps of 10 up to 9990, which is inside the signed 16-bit range, so the
        // cast keeps every value.
        for (int i = 0; i < 1000; i++) {
            wav.putShort((short) (i * 10));
        }
        File recording = new File(RuntimeEnvironment.getApplication().getFilesDir(), "voice.wav");
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(wav.array());
        }
        PageBridge page = new PageBridge(server + "light/page.html");
        // Callback id 3 appears both in the call string and as the second argument; the parameters
        // are JSON, encoded with Uri.encode.
        String answer = page.call("xuntong:voidceChanger:3:" + Uri.encode(new JSONObject()
                .put("filePath", recording.getAbsolutePath()).put("pitch", 12).toString()), 3);
        assertTrue(answer, answer.contains("\"success\":\"true\""));
        // Takes the text after "data": (7 characters) and cuts it at the first closing brace, so
        // this parse holds only while the data object has no nested object.
        String data = answer.substring(answer.indexOf("\"data\":") + 7);
        File changed = new File(new JSONObject(data.substring(0, data.indexOf('}') + 1)).getString("filePath"));
        // The 2000 input data bytes halved give 1000, plus the 44-byte header, so the file must be
        // 1044 bytes.
        assertEquals(44 + 1000, changed.length());
    }
}
