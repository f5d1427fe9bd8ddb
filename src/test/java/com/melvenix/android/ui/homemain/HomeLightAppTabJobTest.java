package com.melvenix.android.ui.homemain;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.ui.titlebar.CommonTitleBar;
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
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home's light-app tab: its page sets the title's pop menu, which the user opens and picks from, and its tab's badge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class HomeLightAppTabJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void thePageSetsItsMenuAndBadge() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        MelvenixApplication app = (MelvenixApplication) RuntimeEnvironment.getApplication();
        SignedIn.as(app, "u1", "Ann");
        // the company shows its messages as a light app on the home's first tab
        server.baseRoutes.allowMenuApp("500000012", "Messages");
        Intent intent = new Intent(app, HomeMainFragmentActivity.class).putExtra("LOGIN_PALY_ANIMATION", false);
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class, intent).setup().get();
        waitFor(() -> home.getSelectedFragment() != null && home.getSelectedFragment().get() instanceof CustomLightAppFragment);
        Fragment tab = home.getSelectedFragment().get();
        assertTrue(String.valueOf(tab), tab instanceof CustomLightAppFragment);
        WebView page = find(tab.getView(), WebView.class);

        // a menu without items (a mistake) is refused; then two items
        send(page, "xuntong:setHomePopMenu:3:" + Uri.encode("{\"items\":[]}"));
        assertTrue(answer(page, 3), answer(page, 3).contains("\"success\":\"false\""));
        send(page, "xuntong:setHomePopMenu:4:" + Uri.encode("{\"items\":[{\"title\":\"Inbox\",\"callbackId\":\"in\"},{\"title\":\"Sent\",\"callbackId\":\"sent\"}]}"));
        CommonTitleBar bar = find(tab.getView(), CommonTitleBar.class);
        View title = bar.getTitleView();
        waitFor(() -> title.hasOnClickListeners() && shadowOf(title).getOnClickListener() != null && popup(title));
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        View content = menu.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, 1080, content.getMeasuredHeight());
        RecyclerView items = find(content, RecyclerView.class);
        assertEquals(2, items.getAdapter().getItemCount());
        items.getChildAt(1).performClick();
        String picked = answer(page, 4);
        assertTrue(picked, picked.contains("\"callbackId\":\"sent\""));
        assertEquals("Sent", bar.getTitle().toString());

        // the user goes to the contacts; the page's badge shows on its tab
        RecyclerView tabs = home.findViewById(R.id.footer_grid_menu);
        tabs.measure(0, 0);
        tabs.layout(0, 0, 1080, 150);
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        send(page, "xuntong:setHomeTabBadge:5:" + Uri.encode("{\"badgeNumber\":7}"));
        assertTrue(answer(page, 5).contains("\"success\":\"true\""));
        waitFor(() -> badge(tabs) != null);
        assertEquals("7", badge(tabs));
    }

    /** Taps the title once it opens a menu; whether the menu is showing. */
    private static boolean popup(View title) {
        title.performClick();
        PopupWindow menu = shadowOf((MelvenixApplication) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return menu != null && menu.isShowing();
    }

    /** The first tab's badge text, once shown. */
    private static String badge(RecyclerView tabs) {
        tabs.measure(0, 0);
        tabs.layout(0, 0, 1080, 150);
        TextView shown = findBadge(tabs.getChildAt(0));
        return shown == null ? null : shown.getText().toString();
    }

    private static TextView findBadge(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().toString().matches("\\d+\\+?")) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findBadge(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void send(WebView page, String url) {
        assertTrue(url, shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url));
    }

    /** The script answering the callback id, once the main thread has run it. */
    private static String answer(WebView page, int callbackId) throws InterruptedException {
        waitFor(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("(" + callbackId + ","));
        return String.valueOf(shadowOf(page).getLastEvaluatedJavascript());
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier state) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !state.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
