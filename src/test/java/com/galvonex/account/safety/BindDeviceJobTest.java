package com.galvonex.account.safety;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alnedex.im.R;
import com.dornemex.emp.storage.CheckCodeHelper;
import com.galvonex.account.login.activity.OppoBindDeviceActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Binding a device at a job-number login: the code goes to the phone bound to the job number; a wrong code is refused, the right one binds the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class BindDeviceJobTest {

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
    public void theCodeSentToTheBoundPhoneBindsTheDevice() throws Exception {
        // as the job-number login opens it: the job number and its bound phone as the server shows it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OppoBindDeviceActivity.class)
                .putExtra("input_jobNo", "80001234").putExtra("bind_phone", "138****5678");
        OppoBindDeviceActivity screen = Robolectric.buildActivity(OppoBindDeviceActivity.class, intent).setup().get();
        screen.findViewById(R.id.tv_oppo_forget_get_code).performClick();
        for (long end = System.currentTimeMillis() + 60_000; ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(screen.getString(R.string.oppo_send_phone_code_success_toast_string), ShadowToast.getTextOfLatestToast());
        String code = server.smsCode("80001234");
        assertNotNull("no code went to the bound phone", code);

        EditText codeInput = screen.findViewById(R.id.et_oppo_forget_pwd_input_phone_code);
        codeInput.setText(code.equals("0000") ? "1111" : "0000");
        ShadowToast.reset();
        screen.findViewById(R.id.tv_oppo_forget_pwd_next_btn).performClick();
        for (long end = System.currentTimeMillis() + 60_000; ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("wrong verification code", ShadowToast.getTextOfLatestToast());
        assertTrue(server.accountRoutes.boundDevices("80001234").isEmpty());

        codeInput.setText(code);
        ShadowToast.reset();
        screen.findViewById(R.id.tv_oppo_forget_pwd_next_btn).performClick();
        for (long end = System.currentTimeMillis() + 60_000; !screen.isFinishing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(screen.getString(R.string.oppo_device_bind_success_string), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.accountRoutes.boundDevices("80001234").size());
        assertTrue(server.accountRoutes.boundDevices("80005678").isEmpty());
    }
}
