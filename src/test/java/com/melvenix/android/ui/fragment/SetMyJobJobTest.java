package com.melvenix.android.ui.fragment;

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
import com.melvenix.android.ui.view2.TitleBar;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

/** My job title: the company's titles are offered, a blank one is refused, and a picked one is saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class SetMyJobJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addAccount("80001234", CheckCodeHelper.encrypt("80001234", "secret-1"), "Lin", "102");
        server.addOrg("d1", "Research", "");
        server.addOrgPerson("d1", "u1", "Lin", "Engineer", false);
        server.addOrgPerson("d1", "p2", "Bo", "Designer", false);
    }

    @Test
    public void aPickedTitleIsSaved() throws Exception {
        signIn();
        SetMyJobActivity activity = Robolectric.buildActivity(SetMyJobActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SetMyJobActivity.class).putExtra("extra_setjob", "Engineer")).setup().get();
        ViewGroup titles = activity.findViewById(R.id.myflowlayout);
        waitFor(() -> titles.getChildCount() == 2);
        assertEquals("Engineer", ((TextView) titles.getChildAt(0)).getText().toString());
        assertEquals("Designer", ((TextView) titles.getChildAt(1)).getText().toString());
        View save = ((TitleBar) activity.findViewById(R.id.titlebar)).getTopRightBtn();

        EditText input = activity.findViewById(R.id.input_jobname);
        input.setText(" ");
        save.performClick();
        assertNotNull("a blank title is not refused", find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.contact_colleague_job_is_empty)));
        ShadowDialog.getLatestDialog().dismiss();

        titles.getChildAt(1).performClick();
        assertEquals("Designer", input.getText().toString());
        save.performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Designer", shadowOf(activity).getResultIntent().getStringExtra("jobname"));
        assertEquals("Designer", server.contactsRoutes.jobTitle("u1"));
    }

    private static void signIn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> got = new ArrayList<>();
        AccountManager.getInstance().login(activity, "80001234", "secret-1", new AccountManager.LoginCallback() {
            public void onLoginSuccess(User user) { got.add(user); }
            public void onLoginFailed(int errCode, String errMsg) { got.add(errCode + " " + errMsg); }
        }, false);
        waitFor(() -> !got.isEmpty());
        assertTrue(String.valueOf(got), got.get(0) instanceof User);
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
