/*
 * Drives the voice-meeting recording bridge call from a light-app page. Two recording files are
 * created in the signed-in user's folder under the plugin log directory. The page first asks
 * whether channel ch42 has a recording and then asks to open it. The folder screen that opens must
 * list only that meeting's file, with the "__42" part dropped from its name. The stub server's URL
 * is set as a system property before any test, so the app talks to it.
 */
package com.galvonex.meeting.audio.js;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dornemex.xuntong.lightapp.runtime.sa.common.PageBridge;
import com.galvonex.meeting.audio.baceui.file.RecordFolderActivity;
import com.galvonex.meeting.audio.callback.AudioConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The voice meeting's recordings: a page asks whether a meeting was recorded, then opens the
 * recordings folder, which lists that meeting's recording by its name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class VoiceRecordFolderJobTest {

    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The trailing slash lets page paths such as "light/page.html" be appended directly.
        server = new StubServer().url() + "/";
        System.setProperty("melvenix.server", server);
    }

    @Test
    public void theRecordingsFolderListsTheMeetingsRecording() throws Exception {
        // Signs in as "u1", whose id names the recordings subfolder used below.
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Ann");
        // what the voice meeting left when its creator recorded two meetings
        File dir = new File(AudioConfig.getInstance().getPluginHelper().getLogDir(), "u1");
        // mkdirs returns false when the folder already exists, so isDirectory covers a second run.
        assertTrue(dir.mkdirs() || dir.isDirectory());
        assertTrue(new File(dir, "Weekly sync ch422401031405__42.aac").createNewFile());
        // This name also ends in "__42" but carries another channel after "ch", and the folder is
        // expected to leave it out.
        assertTrue(new File(dir, "Budget ch772401041000__42.aac").createNewFile());

        PageBridge page = new PageBridge(server + "light/page.html");
        // Type 2 asks only whether a recording exists for the channel; the callback id 3 in the
        // URL matches the id passed to call.
        String exists = page.call("xuntong:voiceMeetingRecordFile:3:"
                + Uri.encode("{\"type\":2,\"channelId\":\"ch42\"}"), 3);
        assertTrue(exists, exists.contains("\"exists\":true"));

        // Type 0 for the same channel asks to open the folder; the reply reports "open" and the
        // page's activity starts the folder screen.
        String open = page.call("xuntong:voiceMeetingRecordFile:4:"
                + Uri.encode("{\"type\":0,\"channelId\":\"ch42\"}"), 4);
        assertTrue(open, open.contains("\"open\":true"));
        Intent folder = shadowOf(page.activity).getNextStartedActivity();
        assertNotNull("the recordings folder did not open", folder);
        RecordFolderActivity screen = Robolectric.buildActivity(RecordFolderActivity.class, folder).setup().get();
        // Idles the main looper so the list is filled before its adapter is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = find(screen.getWindow().getDecorView());
        assertEquals(1, list.getAdapter().getCount());
        // The entry shows the file name with its "__42" part removed: "Weekly sync
        // ch422401031405__42.aac" becomes "Weekly sync ch422401031405.aac".
        assertEquals("Weekly sync ch422401031405.aac", list.getAdapter().getItem(0));
    }

    /**
     * Depth-first search of the view tree that returns the first ListView it meets, or null if
     * there is none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
