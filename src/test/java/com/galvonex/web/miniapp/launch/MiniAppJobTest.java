package com.galvonex.web.miniapp.launch;

import android.os.Looper;

import com.galvonex.web.miniapp.data.MiniAppData;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mini apps: the home's mini app is fetched from the server, verified and kept as the app's package. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class MiniAppJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void thePublishedPackageIsDownloadedAndUsed() throws Exception {
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Ann");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("app.json"));
            zip.write("{\"appId\":\"common\",\"appName\":\"Common\"}".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        String pid = server.addMiniApp("common", bytes.toByteArray());

        MiniAppLauncher.getInstance().openMiniApp("common", "miniapp://common");

        MiniAppData app = new MiniAppData();
        app.init("common", null, "miniapp://common");
        for (long end = System.currentTimeMillis() + 60_000; app.getConfig() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            app.prepareSourceFile();
        }
        assertTrue("the package never arrived", app.isAvailable());
        assertEquals("common_" + pid, app.getSourceFile().getName());
        assertArrayEquals(bytes.toByteArray(), Files.readAllBytes(app.getSourceFile().toPath()));
        assertEquals("Common", app.getConfig().getAppName());
    }
}
