package com.galvonex.account.login.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alnedex.im.R;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.dornemex.emp.storage.CheckCodeHelper;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in by job number (or phone) and password, as the guide opens the login screen: the home screen opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class PasswordLoginJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addAccount("80001234", CheckCodeHelper.encrypt("80001234", "secret-1"), "Lin", "102");
    }

    @Test
    public void theRightPasswordOpensTheHomeScreen() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View form = activity.findViewById(R.id.fragment_container);
        ((EditText) form.findViewById(R.id.til_oppo_login_username).findViewById(R.id.et_username)).setText("80001234");
        ((EditText) form.findViewById(R.id.til_oppo_login_password).findViewById(R.id.et_pwd)).setText("secret-1");
        ((CheckBox) form.findViewById(R.id.cb_oppo_login_scheme)).setChecked(true);
        // The job number typed again after ticking the agreement box leaves the box ticked.
        ((EditText) form.findViewById(R.id.til_oppo_login_username).findViewById(R.id.et_username)).setText("80001234");
        assertTrue("typing the job number unticked the agreement box",
                ((CheckBox) form.findViewById(R.id.cb_oppo_login_scheme)).isChecked());
        form.findViewById(R.id.tv_oppo_login_btn).performClick();

        Intent next = null;
        for (long end = System.currentTimeMillis() + 60_000; next == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("the login led nowhere", next);
        assertEquals(FoldUtils.getHomeClass().getName(), next.getComponent().getClassName());
    }
}
