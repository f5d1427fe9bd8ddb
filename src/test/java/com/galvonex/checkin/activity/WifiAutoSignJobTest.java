/*
 * Opens the Wi-Fi auto sign settings through its app link under Robolectric. It checks that the
 * link starts the settings screen and taps the switch once. It then checks that the stored account
 * flag reads on and that the result intent carries the enabled flag as true.
 */
package com.galvonex.checkin.activity;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.alnedex.im.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.start.SignedIn;
import com.melvenix.android.util.AppSchemeHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wi-Fi auto sign: opened from its link, the switch turns it on, and the setting is kept and handed back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class WifiAutoSignJobTest {

    @Test
    public void switchingItOnIsKept() throws Exception {
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Ann");
        // A bare FragmentActivity serves as the caller passed to the link handler; no callback is
        // given.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the link that the check-in settings page opens
        AppSchemeHandler.handleSchemeWithCallback(host, "cloudhub://wifiSignInSetting", null);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(WifiAutoSignSettingActivity.class.getName(), open.getComponent().getClassName());
        WifiAutoSignSettingActivity activity = Robolectric.buildActivity(WifiAutoSignSettingActivity.class, open).setup().get();

        // One tap on the switch; afterwards both the stored flag and the result extra must read
        // on.
        activity.findViewById(R.id.mobile_im_check).performClick();
        // The result intent is read after finishing, and the extra's fallback is false, so a
        // missing extra fails the check.
        activity.finish();

        assertTrue(AccountHelper.isWifiSignOpen());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("wifisignenablekey", false));
    }
}
