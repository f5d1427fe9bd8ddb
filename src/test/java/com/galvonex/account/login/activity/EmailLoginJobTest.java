package com.galvonex.account.login.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alnedex.im.R;
import com.dornemex.emp.storage.CheckCodeHelper;
import com.galvonex.account.login.fragment.EmailLoginFragment;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.V9LoadingDialog;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Logging in by email and password on the email login screen: the home screen opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class EmailLoginJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addAccount("lin@acme.example", CheckCodeHelper.encrypt("lin@acme.example", "secret-2"), "Lin", "102");
    }

    @Test
    public void theRightEmailAndPasswordOpenTheHomeScreen() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("extra_show_fagment", EmailLoginFragment.class.getSimpleName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View form = activity.findViewById(R.id.fragment_container);
        ((EditText) form.findViewById(R.id.et_number)).setText("lin@acme.example");
        ((EditText) form.findViewById(R.id.password)).setText("secret-2");
        form.findViewById(R.id.btn_login_next).performClick();

        Intent next = null;
        for (long end = System.currentTimeMillis() + 60_000; next == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("the login led nowhere", next);
        assertEquals(FoldUtils.getHomeClass().getName(), next.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse("the login's loading stays shown", shown instanceof V9LoadingDialog && shown.isShowing());
        }
    }
}
