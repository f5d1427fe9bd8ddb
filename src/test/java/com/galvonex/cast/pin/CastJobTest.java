package com.galvonex.cast.pin;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.galvonex.cast.CastManager;
import com.galvonex.cast.CastResources;
import com.galvonex.web.ui.WebActivity;
import com.melvenix.android.config.MelvenixApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Casting the screen: the cast entry opens the PIN screen with Connect waiting for a PIN of digits,
 * and a PIN that no receiver on the Wi-Fi answers (the cast SDK's stand-in finds none) ends in the
 * wrong-code message; the screen's help link opens the casting help page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class CastJobTest {

    @Test
    public void theCastEntryOpensThePinScreenAndAnUnansweredPinIsRefused() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        MelvenixApplication app = (MelvenixApplication) RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowSettings.setCanDrawOverlays(true);

        CastManager.getInstance().startCast(app);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the cast entry opened nothing", next);
        assertEquals(CastPinActivity.class.getName(), next.getComponent().getClassName());

        CastPinActivity pin = Robolectric.buildActivity(CastPinActivity.class, next).setup().get();
        EditText code = pin.findViewById(CastResources.id.act_pin_et);
        TextView connect = pin.findViewById(CastResources.id.cast_act_pin_connect);
        // Connect shows its word and waits for a PIN; letters typed into the field are not taken
        assertEquals(pin.getString(com.alnedex.im.R.string.cast_pin_connect), connect.getText().toString());
        assertFalse("connect is enabled on an empty PIN", connect.isEnabled());
        code.append("ab");
        assertEquals("", code.getText().toString());
        assertFalse("letters enabled connect", connect.isEnabled());
        code.setText("123456");
        assertTrue("a typed PIN leaves connect disabled", connect.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        connect.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(pin.getString(CastResources.string.cast_pin_error_code), ShadowToast.getTextOfLatestToast());

        // the screen's help link opens the casting help page under its title
        TextView help = pin.findViewById(CastResources.id.cast_act_pin_hp);
        assertEquals(pin.getString(CastResources.string.cast_pin_hp_desc), help.getText().toString());
        help.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertNotNull("the help link opened nothing", page);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(pin.getString(CastResources.string.cast_pin_hp_desc), page.getStringExtra("titleName"));
    }
}
