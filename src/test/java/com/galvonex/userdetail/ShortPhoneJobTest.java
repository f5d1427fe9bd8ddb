package com.galvonex.userdetail;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alnedex.im.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.SignedIn;
import com.melvenix.android.ui.view2.TitleBar;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Short number: the user's short number is saved on the server and later cleared; one with other than digits cannot be saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class ShortPhoneJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aShortNumberIsSavedAndCleared() throws Exception {
        MelvenixApplication app = (MelvenixApplication) RuntimeEnvironment.getApplication();
        SignedIn.as(app, "u1", "Ann");
        // as the profile's short number row opens it with the number held (none yet)
        SetCornetActivity screen = Robolectric.buildActivity(SetCornetActivity.class,
                new Intent(app, SetCornetActivity.class).putExtra("OFFICE_TEL_INFO", "")).setup().get();
        EditText number = screen.findViewById(R.id.edit_office_tel);
        TitleBar titleBar = screen.findViewById(R.id.titlebar);
        number.setText("80-21");
        assertFalse("a number with a dash can be saved", titleBar.getTopRightBtn().isEnabled());
        number.setText("8021");
        titleBar.getTopRightBtn().performClick();
        waitFor(screen);
        assertEquals("8021", shadowOf(screen).getResultIntent().getStringExtra("OFFICE_TEL_INFO"));
        assertEquals("8021", server.contactsRoutes.profile("u1").getString("shortPhone"));

        SetCornetActivity again = Robolectric.buildActivity(SetCornetActivity.class,
                new Intent(app, SetCornetActivity.class).putExtra("OFFICE_TEL_INFO", "8021")).setup().get();
        EditText held = again.findViewById(R.id.edit_office_tel);
        assertEquals("8021", held.getText().toString());
        held.setText("");
        TitleBar againTitleBar = again.findViewById(R.id.titlebar);
        assertTrue(againTitleBar.getTopRightBtn().isEnabled());
        againTitleBar.getTopRightBtn().performClick();
        waitFor(again);
        assertEquals("", server.contactsRoutes.profile("u1").getString("shortPhone"));
    }

    private static void waitFor(SetCornetActivity screen) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !screen.isFinishing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("the number was not saved", screen.isFinishing());
    }
}
