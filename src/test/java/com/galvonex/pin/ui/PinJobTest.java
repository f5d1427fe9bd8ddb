package com.galvonex.pin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.MessageChangeDataHelper;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pinned messages: a message pinned from the chat shows in the group's pin list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class PinJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aPinnedMessageShowsInTheGroupsPinList() throws Exception {
        server.addMessage("g1", "u2", "Budget due Friday");
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        for (String text : new String[] {"Quarterly plan", "Team lunch Monday"}) {
            RecMessageItem row = new RecMessageItem();
            row.groupId = "g1";
            row.msgId = server.addMessage("g1", "u2", text);
            AtomicReference<Boolean> pinned = new AtomicReference<>();
            MessageChangeDataHelper.togglePin(chat, row, false, pinned::set);
            waitFor(() -> pinned.get() != null, null);
            assertEquals(Boolean.TRUE, pinned.get());
        }

        Group group = new Group();
        group.groupId = "g1";
        PinListActivity.start(chat, group);
        Intent open = shadowOf(chat).getNextStartedActivity();
        PinListActivity list = Robolectric.buildActivity(PinListActivity.class, open).setup().get();
        View root = list.getWindow().getDecorView();
        waitFor(() -> shows(root, "Quarterly plan") && shows(root, "Team lunch Monday"), root);
        assertTrue("the pin list does not show the pinned messages", shows(root, "Quarterly plan") && shows(root, "Team lunch Monday"));
        for (int id : new int[] {R.id.common_nodata_view, R.id.common_nodata_view_tips, R.id.common_nodata_view_tips1}) {
            assertTrue("\"No pinned messages\" shows over two pins", !root.findViewById(id).isShown());
        }
        assertTrue("an unpinned message is listed", !shows(root, "Budget due Friday"));
    }

    private static void waitFor(java.util.function.BooleanSupplier done, View root) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            if (root != null) {
                root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 720, 1280);
            }
        }
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
