/*
 * Runs with resource qualifiers for a 960 by 720 dp screen with 720 dp smallest width. It signs a
 * user in and builds FoldHomeMainActivity, expecting the message list in the left pane and an
 * empty fragment in the right pane. It then asks FoldJumpUtils to open a page tagged for the fold
 * home and checks that the page replaced the right pane inside the same activity. The main looper
 * is idled after the activity is built and after the jump, because the pane changes become visible
 * only once posted work has run.
 */
package com.melvenix.android.foldablescreen;

import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.alnedex.im.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity;
import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity;
import com.melvenix.android.foldablescreen.fragment.FoldEmptyFragment;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.start.SignedIn;
import com.melvenix.android.ui.fragment.NewMsgFragment;
import com.melvenix.stubserver.StubServer;
import com.oppo.im.autosize.fold.bean.FoldJumpBean;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The foldable-screen layout: unfolded, home shows the messages on the left and a page opened from home on the right. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class, qualifiers = "sw720dp-w960dp-h720dp")
public class FoldLayoutJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Points the melvenix.server property at a local StubServer before the test runs.
        System.setProperty("melvenix.server", new StubServer().url() + "/");
    }

    @Test
    public void anUnfoldedHomeOpensPagesInTheRightPane() throws Exception {
        // The data directory reports 100000 blocks with 50000 free and 50000 available, so code
        // that checks free space sees a device with room left.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        // The user is stored before the activity is built, so home starts as signed in.
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Ann");
        FoldHomeMainActivity home = Robolectric.buildActivity(FoldHomeMainActivity.class).setup().get();
        // One second of main-looper time lets the work posted during setup run, including filling
        // the panes, before they are inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue("the wide screen is not taken for an unfolded phone", FoldJumpUtils.isAFoldActivity(home));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fold_left_layout) instanceof NewMsgFragment);
        assertTrue(home.getRightFragment() instanceof FoldEmptyFragment);

        Bundle page = new Bundle();
        page.putString(BaseFoldActivity.EXTRA_EMPTY_DESCRIPTION, "Opened on the right");
        // The bean names the fragment class to open and the tag "page", and setFoldTag aims it at
        // the fold home. The returned flag is expected to be true when the page opens inside home
        // instead of as a new activity. The bundle carries the description the opened fragment is
        // expected to show.
        boolean inPlace = FoldJumpUtils.startAFoldActivity(home, page,
                new FoldJumpBean(FoldEmptyFragment.class, "page").setFoldTag(FoldJumpUtils.FOLD_HOME_MAIN_TAG));
        // Runs the fragment change posted by the jump, so getRightFragment returns the new page.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the jump left the fold home", inPlace);
        TextView shown = home.getRightFragment().getView().findViewById(R.id.empty_description);
        assertEquals("Opened on the right", shown.getText().toString());
    }
}
