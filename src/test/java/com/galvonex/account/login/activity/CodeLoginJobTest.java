package com.galvonex.account.login.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.alnedex.im.R;
import com.dornemex.emp.storage.CheckCodeHelper;
import com.galvonex.account.login.view.VerifyByPictureCodeDialog;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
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
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in by an SMS verification code, as the login screen's "forgot password" opens it: the
 * picture captcha is passed, the code sent to the phone is typed, and the home screen opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class CodeLoginJobTest {

    private static final String PHONE = "13800138000";
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addAccount(PHONE, CheckCodeHelper.encrypt(PHONE, "unknown-1"), "Lin", "102");
    }

    @Test
    public void theSmsCodeOpensTheHomeScreen() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ECRegisterRealActivity.class)
                .putExtra("isLoginForget", true).putExtra("fromWhere", "PWDERROR");
        ECRegisterRealActivity activity = Robolectric.buildActivity(ECRegisterRealActivity.class, intent).setup().get();
        idle();
        ((EditText) activity.findViewById(R.id.et_number)).setText(PHONE);
        activity.findViewById(R.id.reg_phone_number_txt).performClick();

        DialogFragment captcha = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(VerifyByPictureCodeDialog.TAG);
        // the picture's id reaches the dialog before the picture does: wait until it shows
        for (long end = System.currentTimeMillis() + 60_000; captcha.getView().findViewById(R.id.iv_picture_code).getVisibility() != View.VISIBLE && System.currentTimeMillis() < end; ) {
            idle();
        }
        ((EditText) captcha.getView().findViewById(R.id.et_picture_code)).setText(server.captchaText());
        captcha.getView().findViewById(R.id.tv_confirm).performClick();
        for (long end = System.currentTimeMillis() + 60_000; (server.loginCode(PHONE) == null || captcha.isAdded()) && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertNotNull("no code was sent", server.loginCode(PHONE));

        ((EditText) activity.findViewById(R.id.et_code)).setText(server.loginCode(PHONE));
        activity.findViewById(R.id.btn_login_next).performClick();
        Intent next = null;
        for (long end = System.currentTimeMillis() + 60_000; next == null && System.currentTimeMillis() < end; ) {
            idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("the login led nowhere", next);
        assertEquals(FoldUtils.getHomeClass().getName(), next.getComponent().getClassName());
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }
}
