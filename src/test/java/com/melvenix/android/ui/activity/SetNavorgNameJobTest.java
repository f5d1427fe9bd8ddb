package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Renaming the company: an empty name is refused, a name another company has is refused, a new one is saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class SetNavorgNameJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addAccount("80001234", CheckCodeHelper.encrypt("80001234", "secret-1"), "Lin", "102");
        server.addCompany("u1", "n1", "102", "Acme");
        server.addCompany("u9", "n9", "109", "Globex");
    }

    @Test
    public void theCompanyIsRenamed() throws Exception {
        Activity settings = signIn();
        SetNavorgNameActivity activity = Robolectric.buildActivity(SetNavorgNameActivity.class,
                new Intent(settings, SetNavorgNameActivity.class).putExtra("intent_old_companyName", "Acme")).setup().get();
        EditText name = activity.findViewById(R.id.input_company);
        View done = activity.findViewById(R.id.input_complete);

        name.setText("  ");
        done.performClick();
        assertNotNull("a blank name is not refused", find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.enterprise_name_empty_error)));

        name.setText("");
        done.performClick();
        assertNotNull("an empty name is not refused", find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.enterprise_name_empty_error)));

        name.setText("Globex");
        done.performClick();
        String taken = "\"Globex\"" + activity.getString(R.string.enterprise_exist);
        waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), taken) != null);
        assertNotNull("a taken name is not refused", find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), taken));
        assertEquals("Acme", server.contactsRoutes.companyName("102"));

        name.setText("Acme Works");
        done.performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Acme Works", server.contactsRoutes.companyName("102"));
    }

    private static Activity signIn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> got = new ArrayList<>();
        AccountManager.getInstance().login(activity, "80001234", "secret-1", new AccountManager.LoginCallback() {
            public void onLoginSuccess(User user) { got.add(user); }
            public void onLoginFailed(int errCode, String errMsg) { got.add(errCode + " " + errMsg); }
        }, false);
        waitFor(() -> !got.isEmpty());
        assertTrue(String.valueOf(got), got.get(0) instanceof User);
        return activity;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
