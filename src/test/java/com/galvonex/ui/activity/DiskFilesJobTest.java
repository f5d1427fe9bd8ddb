package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnedex.im.R;
import com.dornemex.emp.storage.CheckCodeHelper;
import com.galvonex.account.portal.AccountManager;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.User;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group folder's upload screen: My documents lists the files the user uploaded, not another user's; picking a file to share in a meeting, backing out of the uploads list leaves the picker open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class DiskFilesJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addAccount("80001234", CheckCodeHelper.encrypt("80001234", "secret-1"), "Lin", "102");
    }

    @Test
    public void myDocumentsListTheUsersUploads() throws Exception {
        server.groupRoutes.addUpload("u1", "plan.docx", new byte[]{1, 2, 3});
        server.groupRoutes.addUpload("u1", "budget.xlsx", new byte[]{4, 5});
        server.groupRoutes.addUpload("u9", "secret.pdf", new byte[]{6});
        Activity folder = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> login = new ArrayList<>();
        AccountManager.getInstance().login(folder, "80001234", "secret-1", new AccountManager.LoginCallback() {
            public void onLoginSuccess(User user) { login.add(user); }
            public void onLoginFailed(int errCode, String errMsg) { login.add(errMsg); }
        }, false);
        for (long end = System.currentTimeMillis() + 60_000; login.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // as a group folder's upload item opens it (FolderDetailActivity.onUploadClick)
        KdFileMainActivity.startForGroup(folder, "g1", null, null, true, 100);
        KdFileMainActivity page = Robolectric.buildActivity(KdFileMainActivity.class,
                shadowOf(folder).getNextStartedActivityForResult().intent).setup().get();
        View root = page.getWindow().getDecorView();
        for (long end = System.currentTimeMillis() + 60_000; !(shows(root, "plan.docx") && shows(root, "budget.xlsx")) && System.currentTimeMillis() < end; ) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
        }
        assertTrue("the user's uploads are not listed", shows(root, "plan.docx") && shows(root, "budget.xlsx"));
        assertFalse("another user's upload is listed", shows(root, "secret.pdf"));

        // picking a file to share in a meeting: backing out of the uploads list leaves the picker open
        KdFileMainActivity share = Robolectric.buildActivity(KdFileMainActivity.class,
                new Intent(folder, KdFileMainActivity.class).putExtra("pptShare", true)).setup().get();
        share.findViewById(R.id.myfile_upload).performClick();
        shadowOf(share).receiveResult(shadowOf(share).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse("backing out of the uploads list closed the picker", share.isFinishing());
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
