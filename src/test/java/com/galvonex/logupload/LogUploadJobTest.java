package com.galvonex.logupload;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.language.ChangeLanguageActivity;
import com.galvonex.log.Logger2;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Writing the log to files and uploading it: the app's log lines reach the server in the zipped log files.
 * As on a device, mars' native libraries load (Robolectric makes System.loadLibrary a no-op in instrumented
 * packages) and the process is named after the package (the JVM's /proc/self/cmdline is its command line).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class, instrumentedPackages = "com.galvonex.log")
public class LogUploadJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        Field processName = EContactApplication.class.getDeclaredField("cachedProcessName");
        processName.setAccessible(true);
        processName.set(null, "com.alnedex.im");
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void fiveTapsOnTheLanguageTitleUploadTheLogFilesAfterConfirming() throws Exception {
        SignedIn.as(MelvenixApplication.getInstance(), "u1", "Ann");
        Logger2.writeToChannel("yzj-base", "log-job-marker");
        ChangeLanguageActivity activity = Robolectric.buildActivity(ChangeLanguageActivity.class).setup().get();
        View title = findText(activity.getWindow().getDecorView(), activity.getString(R.string.about_findbugs_148902877738841902_text));
        for (int i = 0; i < 5; i++) {
            title.performClick();
        }
        View confirm = null;
        for (long end = System.currentTimeMillis() + 60_000; confirm == null && System.currentTimeMillis() < end; ) {
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            confirm = dialog == null ? null : findText(dialog.getWindow().getDecorView(), activity.getString(R.string.confirm));
        }
        assertNotNull("no upload confirmation", confirm);
        confirm.performClick();
        for (long end = System.currentTimeMillis() + 60_000; server.uploadedLogs().isEmpty() && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertTrue("no log uploaded", server.uploadedLogs().size() > 0);
        StringBuilder logs = new StringBuilder();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(server.uploadedLogs().get(0)))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                zip.transferTo(out);
                logs.append(entry.getName()).append(": ").append(out).append('\n');
            }
        }
        assertTrue(logs.toString(), logs.toString().contains("log-job-marker"));
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
