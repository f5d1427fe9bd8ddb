package com.galvonex.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.cache.AppListCacheItem;
import com.galvonex.domain.GroupAppBean;
import com.galvonex.ui.view.draglistview.BoardView;
import com.galvonex.utils.AppListManager;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sorting chat apps: a long press drags the first app below the second, and "done" saves the new order; on the compact screen a deletion given up on leaving stays undone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class ChatAppSortJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aDraggedAppIsSavedInItsNewPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.as((MelvenixApplication) app, "u1", "Ann");
        server.addGroupApp("a1", "Vote", 3, 3);
        server.addGroupApp("a2", "Tasks", 3, 2);
        server.addGroupApp("a3", "Files", 2, 3);
        server.addGroupApp("a4", "Private", 1, 1);
        // as the home screen syncs the company's apps into the app-list cache
        AppListManager.syncAppConfig(false, false);
        waitFor(AppListCacheItem::hasAppConfig);
        // the apps a chat of range 2 and type 1 offers, once the synced apps are classified
        waitFor(() -> ids(AppListManager.getAppsByGroup("1", "1")).equals("a1,a4"));
        assertEquals("a1,a3", ids(AppListManager.getAppsByGroup("2", "1")));

        // as ChatAppSortOperation opens the sort screen for a group
        Intent open = new Intent(app, ChatAppSortActivity.class).putExtra(ChatAppSortActivity.EXTRA_GROUP_ID, "g1")
                .putExtra(ChatAppSortActivity.EXTRA_GROUP_RANGE, "2").putExtra(ChatAppSortActivity.EXTRA_GROUP_TYPE, "2");
        ChatAppSortActivity activity = Robolectric.buildActivity(ChatAppSortActivity.class, open).setup().get();
        BoardView board = activity.findViewById(R.id.board_view);
        waitFor(() -> board.getSortApps().size() == 3);
        assertEquals("a1,a2,a3", board.getSortGroupAppFIDs());

        RecyclerView column = (RecyclerView) ((ViewGroup) ((ViewGroup) board.getChildAt(0)).getChildAt(0)).getChildAt(1);
        waitFor(() -> column.getChildCount() == 3);
        View first = column.getChildAt(0);
        float x = first.getWidth() / 2f;
        float y = first.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        column.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(1000);
        for (int step = 1; step <= 6; step++) {
            y += first.getHeight() / 4f;
            column.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            idle(100);
        }
        column.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(500);
        assertEquals("a2,a1,a3", board.getSortGroupAppFIDs());

        ((TitleBar) activity.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        waitFor(() -> server.sortedPanel("g1") != null && !board.isEditMode());
        assertEquals(Arrays.asList("a2", "a1", "a3"), server.sortedPanel("g1"));
        assertEquals(app.getString(R.string.edit), ((TitleBar) activity.findViewById(R.id.titlebar)).getTopRightBtn().getText().toString());

        // the compact sort screen: a deletion given up on leaving is not sent with a later "done"
        ChatAppSortActivityCompat compat = Robolectric.buildActivity(ChatAppSortActivityCompat.class, open).setup().get();
        RecyclerView apps = compat.findViewById(R.id.recyclerView);
        waitFor(() -> apps.getAdapter().getItemCount() == 3);
        TitleBar bar = compat.findViewById(R.id.titlebar);
        bar.getTopRightBtn().performClick();
        idle(600);
        apps.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        apps.layout(0, 0, 720, 1280);
        apps.getChildAt(0).findViewById(R.id.del_btn).performClick();
        idle(600);
        assertEquals(2, apps.getAdapter().getItemCount());
        compat.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.ext_251)));
        idle(600);
        assertEquals(3, apps.getAdapter().getItemCount());
        bar.getTopRightBtn().performClick();
        idle(600);
        bar.getTopRightBtn().performClick();
        idle(1000);
        assertEquals(Arrays.asList("a2", "a1", "a3"), server.sortedPanel("g1"));
    }

    private static boolean click(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static String ids(List<GroupAppBean> apps) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; apps != null && i < apps.size(); i++) {
            out.append(i > 0 ? "," : "").append(apps.get(i).getGroupAppFID());
        }
        return out.toString();
    }

    private static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(30);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle(100);
        }
    }
}
