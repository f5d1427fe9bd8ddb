package com.galvonex.account.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alnedex.im.R;
import com.dornemex.emp.storage.CheckCodeHelper;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.melvenix.android.config.MelvenixApplication;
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
 * Forgetting the password: from the login screen the bound phone is confirmed, the SMS code checked and a
 * new password set, which the next login then takes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class ForgetPasswordJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addAccount("80001234", CheckCodeHelper.encrypt("80001234", "secret-1"), "Lin", "102");
        server.bindPhone("80001234", "13812345678");
    }

    @Test
    public void aNewPasswordIsSetThroughTheBoundPhone() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View form = login.findViewById(R.id.fragment_container);
        ((EditText) form.findViewById(R.id.til_oppo_login_username).findViewById(R.id.et_username)).setText("80001234");
        form.findViewById(R.id.tv_oppo_login_forget_password).performClick();

        Intent next = next(login, OppOForgetPasswordCheckingActivity.class);
        assertEquals("138****5678", next.getStringExtra("bind_phone"));
        Activity checking = Robolectric.buildActivity(OppOForgetPasswordCheckingActivity.class, next).setup().get();
        type(checking.findViewById(R.id.pin_code_editInput), "1234"); // the hidden digits
        checking.findViewById(R.id.tv_oppo_forget_pwd_next_btn).performClick();

        next = next(checking, OppOForgetPasswordNewActivity.class);
        Activity code = Robolectric.buildActivity(OppOForgetPasswordNewActivity.class, next).setup().get();
        type(code.findViewById(R.id.pin_code_editInput), server.smsCode("80001234"));
        code.findViewById(R.id.tv_oppo_forget_pwd_next_btn).performClick();

        next = next(code, OppoResetPwdActivity.class);
        Activity reset = Robolectric.buildActivity(OppoResetPwdActivity.class, next).setup().get();
        ((EditText) reset.findViewById(R.id.et_oppo_reset_pwd_input_new_pwd)).setText("Kq7#mZ2!wP9x");
        ((EditText) reset.findViewById(R.id.et_oppo_reset_pwd_input_repeat_pwd)).setText("Kq7#mZ2!wP9x");
        reset.findViewById(R.id.tv_oppo_reset_pwd_next_btn).performClick();

        next(reset, OppoResetPwdSuccessActivity.class);
        assertEquals("the next login takes the new password",
                CheckCodeHelper.encrypt("80001234", "Kq7#mZ2!wP9x"), server.passwordOf("80001234"));
    }

    private static Intent next(Activity from, Class<?> expected) throws InterruptedException {
        Intent next = null;
        for (long end = System.currentTimeMillis() + 60_000; next == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            next = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(from.getClass().getSimpleName() + " led nowhere: " + ShadowToast.getTextOfLatestToast(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void type(ViewGroup pin, String digits) {
        for (int i = 0; i < digits.length(); i++) {
            ((EditText) pin.getChildAt(i)).setText(digits.substring(i, i + 1));
        }
    }
}
