package com.galvonex.web.miniapp.launch;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alnedex.im.R;
import com.galvonex.web.miniapp.MiniAppActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.SignedIn;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Mini apps: a cloudhub://miniapp link opens the app's page from its published package (the loading view shows the
 * package's name and logo), and the page's getTicket gets a ticket issued for that app; a link to an app never
 * published says so and closes. The page uploads a file from the phone's storage to its own server, but not the app's
 * own database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MiniAppJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aMiniAppLinkOpensItsPageWhichGetsItsTicket() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Ann");
        server.addMiniApp("notes", pack("notes", "Notes", Color.RED));
        server.addMiniApp("tasks", pack("tasks", "Tasks", Color.BLUE));
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        MiniAppActivity missing = open(chat, "notez");
        waitFor(missing::isFinishing);
        assertTrue("the unpublished app's screen stayed open", missing.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("notez"));

        WebView tasks = null;
        for (Object[] app : new Object[][]{{"notes", "Notes", Color.RED}, {"tasks", "Tasks", Color.BLUE}}) {
            MiniAppActivity page = open(chat, (String) app[0]);
            WebView web = find(page.getWindow().getDecorView());
            tasks = web;
            ImageView logo = page.findViewById(R.id.mini_app_loading_app_icon);
            int colour = ((Color) app[2]).getRGB();
            waitFor(() -> centre(logo) == colour && shadowOf(web).getLastLoadedUrl() != null);
            assertEquals("miniapp://" + app[0] + "/index.html", shadowOf(web).getLastLoadedUrl());
            assertEquals(app[1], ((TextView) page.findViewById(R.id.mini_app_loading_app_name)).getText().toString());
            assertEquals("the loading view does not show the package's logo", colour, centre(logo));

            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "xuntong:getTicket:3:{}"));
            waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("ticket"));
            Matcher ticket = Pattern.compile("\"ticket\":\"([^\"]+)\"").matcher(String.valueOf(shadowOf(web).getLastEvaluatedJavascript()));
            assertTrue(shadowOf(web).getLastEvaluatedJavascript(), ticket.find());
            assertEquals(app[0], server.ticketApp(ticket.group(1)));
        }

        // the page uploads a file that the user keeps on the phone to its own server; the app's message database stays
        try (MockWebServer pageServer = new MockWebServer()) {
            pageServer.enqueue(new MockResponse().setBody("{\"saved\":1}"));
            File minutes = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "minutes.txt");
            minutes.getParentFile().mkdirs();
            Files.write(minutes.toPath(), "minutes".getBytes(StandardCharsets.UTF_8));
            File messages = new File(RuntimeEnvironment.getApplication().getDir("yzjMsg", 0), "u1/u1/db/xt2");
            assertTrue(messages.exists());
            String sent = upload(tasks, "5", pageServer.url("/files").toString(), minutes);
            assertTrue(sent, sent.contains("complete") && sent.contains("saved"));
            assertTrue(pageServer.takeRequest().getBody().readUtf8().contains("minutes"));
            String refused = upload(tasks, "6", pageServer.url("/files").toString(), messages);
            assertTrue(refused, refused.contains("\"success\":\"false\""));
            assertEquals("the app's message database was uploaded", 1, pageServer.getRequestCount());
        }
    }

    /** The page's uploadFile call for a file, and the answer the page gets. */
    private static String upload(WebView web, String id, String url, File file) throws Exception {
        JSONObject params = new JSONObject().put("url", url).put("name", "file").put("filePath", file.getPath());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "xuntong:miniapp.uploadFile:" + id + ":" + URLEncoder.encode(params.toString(), "UTF-8")));
        waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("(" + id + ",")
                && !shadowOf(web).getLastEvaluatedJavascript().contains("process"));
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    /** The link a user taps, handled as the app handles its scheme; the mini app's screen it starts. */
    private static MiniAppActivity open(FragmentActivity from, String appId) {
        AppSchemeHandler.dispatchScheme(from, "cloudhub://miniapp?appid=" + appId + "&path=index.html", null, null);
        return Robolectric.buildActivity(MiniAppActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** The colour at the middle of the picture a view shows, or 0 while it shows none. */
    private static int centre(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    /** A package as the mini app's developer publishes it: app.json naming its logo, and the logo (one colour). */
    private static byte[] pack(String appId, String name, Color colour) throws Exception {
        BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(colour);
        graphics.fillRect(0, 0, 24, 24);
        graphics.dispose();
        ByteArrayOutputStream logo = new ByteArrayOutputStream();
        ImageIO.write(image, "png", logo);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("app.json"));
            zip.write(("{\"appId\":\"" + appId + "\",\"appName\":\"" + name + "\",\"logo\":\"logo.png\"}").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("logo.png"));
            zip.write(logo.toByteArray());
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static void waitFor(BooleanSupplier state) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !state.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
