/*
 * Drives the category screen against a local stub server and checks both what it lists and what it
 * opens. The server is started once per class and its address goes into a system property before
 * any test builds the application. The test seeds brands on the server, opens the screen for the
 * parent brand, and polls until the list fills. It then clicks a row and inspects the intent the
 * screen starts.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.LightAppBrand;
import com.melvenix.android.config.MelvenixApplication;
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

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The app center's categories: a category lists its sub-categories from the server, and one opens its apps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class AppCategoryJobTest {
    /**
     * Static so the one server made in startServer serves every test in the class and can be
     * seeded from inside a test.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        // Set in @BeforeClass so it is already in place when Robolectric creates the application
        // for each test.
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aCategoryListsItsSubCategoriesAndOpensOne() throws Exception {
        // Gives the data directory 100,000 blocks with 50,000 free and available, so a free-space
        // check made while the app starts sees room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Ann");
        // b1 is the parent; b11 and b12 sit under it, and b21 sits under another parent, so a list
        // of exactly two shows b21 was left out.
        server.addBrand("b1", "Office", "");
        server.addBrand("b11", "Documents", "b1");
        server.addBrand("b12", "Mail", "b1");
        server.addBrand("b21", "Games", "b2");

        // Only the id and name are filled; the screen is expected to ask the server for b1's
        // children with this id.
        LightAppBrand office = new LightAppBrand();
        office.brandId = "b1";
        office.brandName = "Office";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppCategoryActivity.class)
                .putExtra(AppCenterNetActivity.KEY_EXTRA_LIGHTAPP, office);
        AppCategoryActivity screen = Robolectric.buildActivity(AppCategoryActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.app_category_listview);
        // Each round sleeps so a worker thread can reach the server, then runs what it posted on
        // the main looper; at most 50 rounds, about 2.5 s of real time.
        for (int i = 0; i < 50 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Two rows, b11 and b12, in the order they were added, so row 1 is Mail.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Mail", ((LightAppBrand) list.getAdapter().getItem(1)).brandName);

        // Clicking row 1 (Mail) should open its apps, so the extra checked below must carry b12.
        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the sub-category opened nothing", next);
        assertEquals(AppCenterNetActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("b12", ((LightAppBrand) next.getSerializableExtra(AppCenterNetActivity.KEY_EXTRA_LIGHTAPP)).brandId);
    }
}
