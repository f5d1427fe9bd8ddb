/*
 * Runs HideWebViewTitleOperation against a real TitleBar handed out by a minimal PageReadyState,
 * and checks that the bar ends up GONE once the main looper has run.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.dornemex.xuntong.lightapp.runtime.sa.callback.PageReadyState;
import com.galvonex.common.AppContext;
import com.galvonex.web.sys.SysWebView;
import com.melvenix.android.ui.view2.TitleBar;
import com.melvenix.android.util.ResourceUtils;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A page's hideWebViewTitle call hides the container's title bar.
 */
@RunWith(RobolectricTestRunner.class)
public class HideWebViewTitleOperationTest {

    @Test
    public void thePagesTitleBarIsHidden() {
        // AppContext, MMKV and ResourceUtils get the application before the activity and TitleBar
        // are built.
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        ResourceUtils.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final TitleBar titleBar = new TitleBar(activity);
        // Every method here except getTitleBar does nothing, and setTitleBarVisible ignores its
        // argument, so the bar can only end up GONE through the TitleBar object itself.
        PageReadyState page = new PageReadyState() {
            @Override
            public int getTitleBarColor() {
                return 0;
            }

            @Override
            public void refreshMenu() {
            }

            @Override
            public TitleBar getTitleBar() {
                return titleBar;
            }

            @Override
            public void setTitleBarVisible(boolean visible) {
            }

            @Override
            public void setTopTitle(String title) {
            }
        };
        SysWebView webView = new SysWebView(activity);
        HideWebViewTitleOperation operation = new HideWebViewTitleOperation(activity, page);
        operation.setWebView(webView);
        // Nothing follows the callback id 1, so the call carries no parameters.
        operation.handle("xuntong:hideWebViewTitle:1:", "hideWebViewTitle", "1", false);
        // Idling runs whatever the operation posted to the main thread before the visibility is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, titleBar.getVisibility());
    }
}
