package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.CountryCodeBean;
import com.galvonex.account.login.activity.CountryCodeActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.Shown;
import com.melvenix.android.start.SignedIn;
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

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Mobile binding: a number typed under a picked country and confirmed gets an SMS code, and that code binds the number with its country code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class MobileBindJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void theSmsCodeBindsTheTypedNumber() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Ann");
        MobileBindInputActivity input = Robolectric.buildActivity(MobileBindInputActivity.class).setup().get();
        Shown.insideTitleBar(input.findViewById(R.id.titlebar), input.findViewById(R.id.btn_left));
        // the number is in Hong Kong: its country is picked from the country list
        input.findViewById(R.id.tv_code).performClick();
        Intent pick = shadowOf(input).getNextStartedActivity();
        assertEquals(CountryCodeActivity.class.getName(), pick.getComponent().getClassName());
        CountryCodeActivity countries = Robolectric.buildActivity(CountryCodeActivity.class, pick).setup().get();
        ListView list = countries.findViewById(R.id.invite_local_contact_listview);
        for (long end = System.currentTimeMillis() + 60_000; list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end; ) {
            settle();
        }
        int hongKong = 0;
        while (!"+852".equals(((CountryCodeBean) list.getAdapter().getItem(hongKong)).code)) {
            hongKong++;
        }
        shadowOf(list).performItemClick(hongKong);
        shadowOf(input).receiveResult(pick, Activity.RESULT_OK, shadowOf(countries).getResultIntent());
        ((EditText) input.findViewById(R.id.et_number)).setText("61234567");
        input.findViewById(R.id.mobile_bind_btn_next).performClick();
        clickInLatestDialog(input.getString(R.string.btn_dialog_ok));
        Intent next = null;
        for (long end = System.currentTimeMillis() + 60_000; next == null && System.currentTimeMillis() < end; ) {
            settle();
            next = shadowOf(input).getNextStartedActivity();
        }
        assertNotNull("no code screen after the code was sent", next);
        assertEquals(MobileBindVCodeActivity.class.getName(), next.getComponent().getClassName());
        String phone = next.getStringExtra("MobileBindPhoneNumber");
        assertEquals("+852-61234567", phone);
        String code = server.bindCode(phone);
        assertNotNull("no SMS code sent to " + phone, code);

        MobileBindVCodeActivity vcode = Robolectric.buildActivity(MobileBindVCodeActivity.class, next).setup().get();
        Shown.insideTitleBar(vcode.findViewById(R.id.titlebar), vcode.findViewById(R.id.btn_left));
        ((EditText) vcode.findViewById(R.id.et_code)).setText(code);
        Dialog sent = ShadowDialog.getLatestDialog();
        vcode.findViewById(R.id.btn_next).performClick();
        for (long end = System.currentTimeMillis() + 60_000; (ShadowDialog.getLatestDialog() == sent
                || findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), vcode.getString(R.string.btn_dialog_ok)) == null) && System.currentTimeMillis() < end; ) {
            settle();
        }
        assertEquals(phone, server.boundPhone("u1"));
        clickInLatestDialog(vcode.getString(R.string.btn_dialog_ok));
        assertEquals(Activity.RESULT_OK, shadowOf(vcode).getResultCode());
        assertEquals(phone, shadowOf(vcode).getResultIntent().getStringExtra("MobileBindPhoneNumber"));
    }

    private static void settle() throws InterruptedException {
        Thread.sleep(30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void clickInLatestDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        View button = findText(dialog.getWindow().getDecorView(), text);
        assertNotNull("no button " + text, button);
        button.performClick();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
