/*
 * Signs a user in, opens AccountAndSafeActivity and clicks the cancellation row, then checks that
 * the started intent targets AccountCancellationActivity. That screen is built from the captured
 * intent and must name the first customer-service number. Clicking its button must start a dial
 * intent for that number.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Environment;

import com.alnedex.im.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.ServiceHotlines;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import android.widget.TextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account cancellation: from account and security, the cancellation screen names the hotline and dials it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class AccountCancellationJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Points the melvenix.server property at a local StubServer before the test runs.
        System.setProperty("melvenix.server", new StubServer().url() + "/");
    }

    @Test
    public void theCancellationScreenDialsTheHotline() throws Exception {
        // Reports free space on the data directory, so a space check sees room left.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Ann");
        AccountAndSafeActivity safe = Robolectric.buildActivity(AccountAndSafeActivity.class).setup().get();
        safe.findViewById(R.id.rl_accountandsafe_destroyaccount).performClick();
        // Robolectric records the started intent without launching anything, which is why the test
        // builds the next activity itself.
        Intent next = shadowOf(safe).getNextStartedActivity();
        assertNotNull("the cancellation row opened nothing", next);
        assertEquals(AccountCancellationActivity.class.getName(), next.getComponent().getClassName());

        // Built from the captured intent, so whatever the first screen put in it reaches the
        // cancellation screen.
        AccountCancellationActivity screen = Robolectric.buildActivity(AccountCancellationActivity.class, next).setup().get();
        String hotline = ServiceHotlines.CUSTOMER_SERVICE_NUMBERS[0];
        TextView tips = screen.findViewById(R.id.account_cancellation_text);
        assertTrue(tips.getText().toString().contains(hotline));
        screen.findViewById(R.id.account_cancellation_button).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertNotNull("nothing dialled", dial);
        // ACTION_DIAL opens the dialler with the number filled in and places no call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + hotline, dial.getDataString());
    }
}
