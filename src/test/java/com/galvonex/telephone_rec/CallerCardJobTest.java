package com.galvonex.telephone_rec;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.alnedex.im.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.start.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Call recognition: while a colleague's number rings, a card over the screen shows who calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class CallerCardJobTest {

    @Test
    public void aRingingColleagueIsShownOnTheCallerCard() throws Exception {
        MelvenixApplication app = (MelvenixApplication) RuntimeEnvironment.getApplication();
        SignedIn.as(app, "u1", "Ann");
        AccountHelper.setEnablePhoneReceiver(true);
        ShadowSettings.setCanDrawOverlays(true);
        // the home screen marks the signed-in state; the contact sync stores the colleague
        AppPrefs.setLogin(true);
        ContentValues colleague = new ContentValues();
        colleague.put("personId", "u2");
        colleague.put("name", "Lin");
        colleague.put("department", "Sales");
        colleague.put("defaultPhone", "13800000002");
        colleague.put("status", 1);
        PersonCache.getInstance().bulkUpdateAll(Collections.singletonList(colleague), true, false, true);

        // as the IM service process starts it (MelvenixApplication.onCreate)
        TelephoneRecManager.init(app);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000002");

        View card = null;
        for (long end = System.currentTimeMillis() + 60_000; card == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (View view : ((ShadowWindowManagerImpl) shadowOf(app.getSystemService(android.view.WindowManager.class))).getViews()) {
                if (view.findViewById(R.id.window_phone_recognition_name) != null) {
                    card = view;
                }
            }
        }
        assertNotNull("no caller card shown", card);
        assertEquals("Lin", ((TextView) card.findViewById(R.id.window_phone_recognition_name)).getText().toString());
        assertEquals("Sales", ((TextView) card.findViewById(R.id.window_phone_recognition_department)).getText().toString());
    }
}
