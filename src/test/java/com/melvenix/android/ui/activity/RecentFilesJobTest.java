package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornemex.emp.storage.CheckCodeHelper;
import com.dornemex.eas.eclite.ui.MyFileListActivity;
import com.galvonex.account.portal.AccountManager;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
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

/** My files (the workbench's myFile): the recent files and "Uploaded by me" are the user's uploads, not another user's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class RecentFilesJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addAccount("80001234", CheckCodeHelper.encrypt("80001234", "secret-1"), "Lin", "102");
    }

    @Test
    public void recentFilesAreTheUsersUploads() throws Exception {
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

        // the workbench's "myFile" item
        LightAppLauncher.openMyFile(folder, "myFile");
        // the first time a guide asks which files to use
        MyFileTmpActivity guide = Robolectric.buildActivity(MyFileTmpActivity.class,
                shadowOf(folder).getNextStartedActivity()).setup().get();
        guide.findViewById(com.alnedex.im.R.id.tv_use_myfile).performClick();
        MyFileActivity page = Robolectric.buildActivity(MyFileActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();
        View root = page.getWindow().getDecorView();
        for (long end = System.currentTimeMillis() + 60_000; !(shows(root, "plan.docx") && shows(root, "budget.xlsx")) && System.currentTimeMillis() < end; ) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
        }
        assertTrue("the user's uploads are not listed", shows(root, "plan.docx") && shows(root, "budget.xlsx"));
        assertFalse("another user's upload is listed", shows(root, "secret.pdf"));

        // "Uploaded by me" lists the user's uploads; its pictures' tab, tapped by mistake, says there are none
        page.findViewById(com.alnedex.im.R.id.myfile_upload).performClick();
        MyFileListActivity uploaded = Robolectric.buildActivity(MyFileListActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        View list = uploaded.getWindow().getDecorView();
        for (long end = System.currentTimeMillis() + 60_000; !(shows(list, "plan.docx") && shows(list, "budget.xlsx")) && System.currentTimeMillis() < end; ) {
            settle(list);
        }
        assertTrue("the user's uploads are not listed as uploaded", shows(list, "plan.docx") && shows(list, "budget.xlsx"));
        assertFalse("another user's upload is listed as uploaded", shows(list, "secret.pdf"));
        uploaded.findViewById(com.alnedex.im.R.id.search_img).performClick();
        String none = uploaded.getString(com.alnedex.im.R.string.file_no_upload);
        for (long end = System.currentTimeMillis() + 60_000; !shows(list, none) && System.currentTimeMillis() < end; ) {
            settle(list);
        }
        assertTrue("the pictures' tab does not say there are none", shows(list, none));
        assertFalse("documents are listed as pictures", shows(list, "plan.docx"));
    }

    private static void settle(View root) throws InterruptedException {
        Thread.sleep(30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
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
