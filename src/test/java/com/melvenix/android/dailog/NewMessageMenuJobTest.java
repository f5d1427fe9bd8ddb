/*
 * Signs in, opens HomeMainFragmentActivity and taps the right title bar tab of the selected
 * fragment. It checks that the popup shown is a NewMessageMenuPopupWindow whose create_session
 * entry is visible. Clicking that entry must start PersonContactsSelectActivity with grouplist set
 * to create.
 */
package com.melvenix.android.dailog;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.alnedex.im.R;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.SignedIn;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The messages page's "+" menu: it drops down from the title, and its "New chat" item opens the person picker for a new chat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class NewMessageMenuJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("melvenix.server", new StubServer().url() + "/");
    }

    @Test
    public void thePlusMenuStartsANewChat() throws Exception {
        // Gives the data directory 100,000 blocks with 50,000 free and available, so StatFs
        // queries on it return usable numbers.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        MelvenixApplication app = (MelvenixApplication) RuntimeEnvironment.getApplication();
        SignedIn.as(app, "u1", "Ann");
        // Sets the LOGIN_PALY_ANIMATION extra to false on the launch intent.
        Intent intent = new Intent(app, HomeMainFragmentActivity.class).putExtra("LOGIN_PALY_ANIMATION", false);
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class, intent).setup().get();
        // Advances the main looper by two seconds so delayed work posted during setup runs before
        // the fragment is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The test expects the fragment selected on start to be the messages page that owns the
        // title bar tab.
        Fragment messages = home.getSelectedFragment().get();
        messages.getView().findViewById(R.id.titlebar_first_right_click_tab).performClick();
        // The click does not return the menu, so the test takes the latest PopupWindow the
        // application shadow recorded.
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue("no menu shown", menu instanceof NewMessageMenuPopupWindow && menu.isShowing());
        View newChat = menu.getContentView().findViewById(R.id.create_session);
        // isShown is true only if the entry and all its ancestors are visible, so a hidden entry
        // fails here rather than at the click.
        assertTrue("the item is not shown", newChat.isShown());
        newChat.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull("the new chat item opened nothing", next);
        assertEquals(PersonContactsSelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("create", next.getStringExtra("grouplist"));
    }
}
