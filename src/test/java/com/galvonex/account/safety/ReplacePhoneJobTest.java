package com.galvonex.account.safety;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alnedex.im.R;
import com.dornemex.emp.storage.CheckCodeHelper;
import com.galvonex.account.portal.AccountManager;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.User;
import com.melvenix.android.ui.activity.MobileBindReplacePhoneActivity;
import com.melvenix.android.ui.activity.OppoReplacePhoneActivity;
import com.melvenix.android.util.PhoneMaskUtils;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Replacing the bound phone: the server allows it, the code goes to the new phone; a wrong code is refused, the right one binds the new phone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class ReplacePhoneJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addAccount("80001234", CheckCodeHelper.encrypt("80001234", "secret-1"), "Lin", "102");
        server.bindPhone("80001234", "13800135678");
        server.addAccount("80005678", CheckCodeHelper.encrypt("80005678", "secret-2"), "Bo", "102");
        server.bindPhone("80005678", "13900139999");
    }

    @Test
    public void theNewPhoneIsBoundWithTheCodeSentToIt() throws Exception {
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> got = new ArrayList<>();
        AccountManager.getInstance().login(start, "80001234", "secret-1", new AccountManager.LoginCallback() {
            public void onLoginSuccess(User user) { got.add(user); }
            public void onLoginFailed(int errCode, String errMsg) { got.add(errCode + " " + errMsg); }
        }, false);
        for (long end = System.currentTimeMillis() + 60_000; got.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(String.valueOf(got), got.get(0) instanceof User);

        MobileBindReplacePhoneActivity phoneRow = Robolectric.buildActivity(MobileBindReplacePhoneActivity.class).setup().get();
        phoneRow.findViewById(R.id.replace_mobile_phone_btn).performClick();
        Intent next = null;
        for (long end = System.currentTimeMillis() + 60_000; next == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            next = shadowOf(phoneRow).getNextStartedActivity();
        }
        assertNotNull("the server did not let the phone be replaced", next);
        assertEquals(OppoReplacePhoneActivity.class.getName(), next.getComponent().getClassName());

        OppoReplacePhoneActivity screen = Robolectric.buildActivity(OppoReplacePhoneActivity.class, next).setup().get();
        ((EditText) screen.findViewById(R.id.et_oppo_forget_pwd_input_phone)).setText("13700137000");
        screen.findViewById(R.id.tv_oppo_forget_get_code).performClick();
        for (long end = System.currentTimeMillis() + 60_000; ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(screen.getString(R.string.oppo_send_phone_code_success_toast_string), ShadowToast.getTextOfLatestToast());
        String code = server.accountRoutes.ssoCode("13700137000");
        assertNotNull("no code went to the new phone", code);

        EditText codeInput = screen.findViewById(R.id.et_oppo_forget_pwd_input_phone_code);
        codeInput.setText(code.equals("0000") ? "1111" : "0000");
        ShadowToast.reset();
        screen.findViewById(R.id.tv_oppo_forget_pwd_next_btn).performClick();
        for (long end = System.currentTimeMillis() + 60_000; ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("wrong verification code", ShadowToast.getTextOfLatestToast());
        assertEquals("13800135678", server.accountRoutes.phoneOf("80001234"));

        codeInput.setText(code);
        screen.findViewById(R.id.tv_oppo_forget_pwd_next_btn).performClick();
        for (long end = System.currentTimeMillis() + 60_000; !screen.isFinishing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the screen stayed open", screen.isFinishing());
        assertEquals("13700137000", server.accountRoutes.phoneOf("80001234"));
        assertEquals("13900139999", server.accountRoutes.phoneOf("80005678"));
        shadowOf(phoneRow).receiveResult(next, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(phoneRow.getString(R.string.account_mobile_bind_and_replace, PhoneMaskUtils.maskPhone("13700137000")),
                ((TextView) phoneRow.findViewById(R.id.mobile_unbind_phoneNumber)).getText().toString());
    }
}
