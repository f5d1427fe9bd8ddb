package com.galvonex.account.company;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.alnedex.im.R;
import com.dornemex.emp.storage.CheckCodeHelper;
import com.galvonex.account.portal.AccountManager;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebLauncher;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.User;
import com.melvenix.android.ui.activity.EnterpriseAuthInputActivity;
import com.melvenix.android.ui.activity.EnterpriseAuthTypeActivity;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.melvenix.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Enterprise verification from a page (xuntong enterpriseAuth): the company and applicant with their photos reach the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class EnterpriseAuthJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addAccount("80001234", CheckCodeHelper.encrypt("80001234", "secret-1"), "Ann", "10001");
    }

    @Test
    public void theVerificationIsSubmitted() throws Exception {
        MelvenixApplication app = (MelvenixApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's gallery is there
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> got = new ArrayList<>();
        AccountManager.getInstance().login(host, "80001234", "secret-1", new AccountManager.LoginCallback() {
            public void onLoginSuccess(User user) { got.add(user); }
            public void onLoginFailed(int errCode, String errMsg) { got.add(errCode + " " + errMsg); }
        }, false);
        for (long end = System.currentTimeMillis() + 60_000; got.isEmpty() && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertTrue(String.valueOf(got), !got.isEmpty() && got.get(0) instanceof User);
        WebLauncher.openUrl(host, server.url() + "/light/page.html");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView webView = find(page.getWindow().getDecorView());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "xuntong:enterpriseAuth:7:%7B%7D"));
        EnterpriseAuthTypeActivity types = Robolectric.buildActivity(EnterpriseAuthTypeActivity.class,
                started(page, EnterpriseAuthTypeActivity.class).intent).setup().get();
        ListView list = types.findViewById(R.id.listview);
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.ll_clicked).performClick(); // an enterprise
        EnterpriseAuthInputActivity input = Robolectric.buildActivity(EnterpriseAuthInputActivity.class,
                started(types, EnterpriseAuthInputActivity.class).intent).setup().get();

        text(input, R.id.et_name, "Harbor Foods Ltd");
        text(input, R.id.et_zzjg, "91310000MA1K3XYZ7Q");
        text(input, R.id.et_company_organCode, "310000400123456");
        text(input, R.id.et_fddbr, "Mei Lin");
        text(input, R.id.tv_address, "Shanghai Pudong");
        pickItem(input, R.id.rl_hangye, 0);
        pickItem(input, R.id.rl_guimo, 1);
        photo(input, R.id.iv_uploaded, "license.png");
        photo(input, R.id.iv_uploaded_zzjg, "code.png");
        input.findViewById(R.id.btn_next).performClick();
        idle();

        text(input, R.id.et_person_name, "Ann Lee");
        text(input, R.id.et_id_no, "31011519900101123"); // one digit short
        input.findViewById(R.id.btn_next).performClick();
        assertEquals(input.getString(R.string.contact_please_input_exactly_idcard_number), ShadowToast.getTextOfLatestToast());
        text(input, R.id.et_id_no, "310115199001011234");
        photo(input, R.id.iv_person_uploaded, "id.png");
        input.findViewById(R.id.btn_next).performClick();
        for (long end = System.currentTimeMillis() + 60_000; !input.isFinishing() && System.currentTimeMillis() < end; ) {
            idle();
        }

        assertTrue("not submitted: " + ShadowToast.getTextOfLatestToast(), input.isFinishing());
        JSONObject held = server.accountRoutes.verification("10001");
        assertNotNull("the server holds no verification", held);
        assertEquals("Harbor Foods Ltd", held.getString("companyName"));
        assertEquals("Ann Lee", held.getString("applyer"));
        assertEquals("310115199001011234", held.getString("identification"));
        for (String photo : new String[] {"handIdPicId", "licensePicId", "instCredPicId"}) {
            assertTrue("no " + photo, !held.getString(photo).isEmpty()); // the server checked it holds each
        }
    }

    /** A photo from the gallery for the view tapped, kept as the filter screen hands it back. */
    private static void photo(EnterpriseAuthInputActivity input, int view, String name) throws Exception {
        File file = new File(input.getCacheDir(), name);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        // a user takes a while over each photo: the app drops a start of the same screen within half a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        input.findViewById(view).performClick();
        idle();
        AlertDialog source = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(source.getListView()).performItemClick(1); // choose from the gallery
        ShadowActivity.IntentForResult pick = shadowOf(input).getNextStartedActivityForResult();
        assertNotNull("no gallery: " + ShadowToast.getTextOfLatestToast(), pick);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(input).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowActivity.IntentForResult filter = started(input, PhotoFilterActivity.class);
        PhotoFilterActivity filtering = Robolectric.buildActivity(PhotoFilterActivity.class, filter.intent).setup().get();
        filtering.findViewById(R.id.img_save).performClick();
        shadowOf(input).receiveResult(filter.intent, shadowOf(filtering).getResultCode(), shadowOf(filtering).getResultIntent());
        idle();
    }

    private static void pickItem(Activity screen, int row, int item) throws Exception {
        screen.findViewById(row).performClick();
        idle();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(item);
        idle();
    }

    private static void text(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static ShadowActivity.IntentForResult started(Activity from, Class<?> screen) throws Exception {
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; ) {
            idle();
            // other starts (the page itself) may be queued before it
            for (ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult(); next != null;
                 next = shadowOf(from).getNextStartedActivityForResult()) {
                if (next.intent.getComponent() != null && screen.getName().equals(next.intent.getComponent().getClassName())) {
                    return next;
                }
            }
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
