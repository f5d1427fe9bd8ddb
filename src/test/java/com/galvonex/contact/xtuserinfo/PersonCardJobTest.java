/*
 * Drives the organisation screen against a stub server holding one organisation with one person,
 * taps that person's row, checks that the started intent targets XTUserInfoFragmentNewActivity,
 * then builds that activity from the intent and reads its rows. The server is set up once before
 * the test, and its address reaches the app through a system property. waitFor polls the view
 * tree, findText searches it depth first for visible text, and clickable climbs from the found
 * text to the view that takes the click.
 */
package com.galvonex.contact.xtuserinfo;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.contact.xtuserinfo.model.UserInfoOrgData;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import yzj.multitype.MultiTypeAdapter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A person's detail card, opened from the organisation: it shows the person's name, department and job. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class PersonCardJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer server = new StubServer();
        // The property holds the stub's URL with a slash appended, and it is set before any
        // activity is built in the test.
        System.setProperty("melvenix.server", server.url() + "/");
        server.addOrg("o1", "Northwind", "");
        // The test later finds this person by name, and the card is expected to show the
        // organisation name Northwind and this job, CEO.
        server.addOrgPerson("o1", "p1", "Ada Chief", "CEO", false);
    }

    @Test
    public void tappingAColleagueOpensTheirCard() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrganStructureActivity.class);
        OrganStructureActivity org = Robolectric.buildActivity(OrganStructureActivity.class, intent).setup().get();
        View ada = waitFor(org.getWindow().getDecorView(), "Ada Chief");
        assertNotNull("the department's people are not listed", ada);
        // The found view is the TextView holding the name, and the click listener may sit on an
        // ancestor row, so clickable climbs to it first.
        clickable(ada).performClick();

        // Under Robolectric the start is only recorded, so the intent is taken from the shadow and
        // the card activity is built from it by hand.
        Intent card = shadowOf(org).getNextStartedActivity();
        assertNotNull("no card opened", card);
        assertEquals(XTUserInfoFragmentNewActivity.class.getName(), card.getComponent().getClassName());
        XTUserInfoFragmentNewActivity activity = Robolectric.buildActivity(XTUserInfoFragmentNewActivity.class, card).setup().get();
        View root = activity.getWindow().getDecorView();
        assertNotNull("the card does not show the name", waitFor(root, "Ada Chief"));
        RecyclerView rows = activity.findViewById(R.id.user_info_listview);
        List<String> values = new ArrayList<>();
        // Rows arrive after loading, so the loop polls up to 50 times and stops after the first
        // pass that reads any UserInfoOrgData row; values therefore holds the rows of a single
        // pass, or stays empty after 50 passes.
        for (int i = 0; i < 50 && values.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            for (Object row : ((MultiTypeAdapter) rows.getAdapter()).getItems()) {
                if (row instanceof UserInfoOrgData) {
                    // The assertion expects both the department name and the job title in
                    // getOrgCode, in that order.
                    values.add(((UserInfoOrgData) row).getOrgCode());
                }
            }
        }
        assertEquals("the card does not list the department and job", Arrays.asList("Northwind", "CEO"), values);
    }

    /**
     * Polls up to 50 times. Each pass runs 100 ms of main-looper time, sleeps 20 ms of real time,
     * then measures and lays out the whole tree at 720 by 1280 so that list views create their
     * rows before findText searches. It returns null if the text never appears.
     */
    private static View waitFor(View root, String text) throws InterruptedException {
        View found = null;
        for (int i = 0; i < 50 && found == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            found = findText(root, text);
        }
        return found;
    }

    /**
     * Walks up through the parents until a view has a click listener and returns it, which may be
     * the starting view itself.
     */
    private static View clickable(View view) {
        View v = view;
        while (!v.hasOnClickListeners()) {
            ViewParent parent = v.getParent();
            v = (View) parent;
        }
        return v;
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the string exactly;
     * only the TextView's own visibility is checked, not that of its parents.
     */
    private static View findText(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView
                && text.contentEquals(((TextView) view).getText())) {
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
