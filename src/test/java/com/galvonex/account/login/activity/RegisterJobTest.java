package com.galvonex.account.login.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.alnedex.im.R;
import com.dornemex.emp.storage.CheckCodeHelper;
import com.galvonex.account.login.fragment.EmailLoginFragment;
import com.galvonex.account.login.view.VerifyByPictureCodeDialog;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.view2.TitleBar;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering, as the email login's "register" opens it: the policy must be agreed to, the code
 * sent to the phone activates its account, the password set is the account's, and the home
 * screen opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class RegisterJobTest {

    private static final String PHONE = "13700137001";
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addAccount("13800138000", CheckCodeHelper.encrypt("13800138000", "secret-1"), "Lin", "102");
    }

    @Test
    public void theCodeSentRegistersThePhoneWithItsPassword() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("extra_show_fagment", EmailLoginFragment.class.getSimpleName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        idle();
        ((TitleBar) login.findViewById(R.id.fragment_container).findViewById(R.id.titlebar)).getBtnRightRegister().performClick();
        Intent register = shadowOf(login).getNextStartedActivity();
        assertEquals(ECRegisterRealActivity.class.getName(), register.getComponent().getClassName());
        ECRegisterRealActivity activity = Robolectric.buildActivity(ECRegisterRealActivity.class, register).setup().get();
        idle();
        ((EditText) activity.findViewById(R.id.et_number)).setText(PHONE);
        activity.findViewById(R.id.reg_phone_number_txt).performClick();
        assertEquals(activity.getString(R.string.contact_register_uncheck_register_policy), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.iv_register_policy).performClick();
        activity.findViewById(R.id.reg_phone_number_txt).performClick();
        DialogFragment captcha = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(VerifyByPictureCodeDialog.TAG);
        for (long end = System.currentTimeMillis() + 60_000; captcha.getView().findViewById(R.id.iv_picture_code).getVisibility() != View.VISIBLE && System.currentTimeMillis() < end; ) {
            idle();
        }
        ((EditText) captcha.getView().findViewById(R.id.et_picture_code)).setText(server.captchaText());
        captcha.getView().findViewById(R.id.tv_confirm).performClick();
        for (long end = System.currentTimeMillis() + 60_000; (server.accountRoutes.registerCode(PHONE) == null || captcha.isAdded()) && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertNotNull("no code was sent", server.accountRoutes.registerCode(PHONE));

        ((EditText) activity.findViewById(R.id.et_code)).setText(server.accountRoutes.registerCode(PHONE));
        activity.findViewById(R.id.btn_login_next).performClick();
        Intent next = null;
        for (long end = System.currentTimeMillis() + 60_000; next == null && System.currentTimeMillis() < end; ) {
            idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("the code led nowhere", next);
        assertEquals(ECSetPwdActivity.class.getName(), next.getComponent().getClassName());

        ECSetPwdActivity password = Robolectric.buildActivity(ECSetPwdActivity.class, next).setup().get();
        idle();
        EditText input = password.findViewById(R.id.pwd_edit_text);
        input.setText("abc12");
        password.findViewById(R.id.btn_next).performClick();
        assertEquals(password.getString(R.string.account_18), ShadowToast.getTextOfLatestToast());

        input.setText("harbor-77");
        password.findViewById(R.id.btn_next).performClick();
        Intent home = null;
        for (long end = System.currentTimeMillis() + 60_000; home == null && System.currentTimeMillis() < end; ) {
            idle();
            home = shadowOf(password).getNextStartedActivity();
        }
        assertNotNull("the registration led nowhere", home);
        assertEquals(FoldUtils.getHomeClass().getName(), home.getComponent().getClassName());
        assertEquals(CheckCodeHelper.encrypt(PHONE, "harbor-77"), server.passwordOf(PHONE));
        assertEquals(CheckCodeHelper.encrypt("13800138000", "secret-1"), server.passwordOf("13800138000"));
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }
}
