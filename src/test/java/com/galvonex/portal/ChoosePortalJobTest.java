package com.galvonex.portal;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.ui.activity.app.WorkTableActivity;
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

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing a portal: the workbench page hands its portal list over (setPortalList), the user picks another from the title's popup. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class ChoosePortalJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void theChosenPortalIsShown() throws Exception {
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Lin");
        server.baseRoutes.publishHeadCase("p2", "Good morning, XX", "");
        WorkTableActivity activity = Robolectric.buildActivity(WorkTableActivity.class).setup().get();
        waitFor(() -> find(activity.getWindow().getDecorView()) != null);
        WebView webView = find(activity.getWindow().getDecorView());
        assertNotNull("no workbench page", webView);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "xuntong:setPortalList:4:" + Uri.encode(
                "{\"portalType\":1,\"selected\":\"p1\",\"defaultPortalId\":\"p1\",\"items\":["
                + "{\"id\":\"p1\",\"title\":\"Sales\",\"type\":\"team\"},{\"id\":\"p2\",\"title\":\"Finance\",\"type\":\"team\"}]}")));
        TextView title = activity.findViewById(R.id.fra_work_bench_title);
        waitFor(() -> "Sales".equals(title.getText().toString()));
        assertEquals("Sales", title.getText().toString());

        title.performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.window_portal_rv);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        TextView greeting = activity.findViewById(R.id.tv_share_text1);
        waitFor(() -> "Finance".equals(title.getText().toString()) && "Good morning, Lin".equals(greeting.getText().toString()));
        assertEquals("Finance", title.getText().toString());
        assertEquals("Good morning, Lin", greeting.getText().toString());
    }

    private static void waitFor(BooleanSupplier state) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !state.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
