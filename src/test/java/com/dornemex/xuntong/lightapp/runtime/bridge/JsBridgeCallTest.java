package com.dornemex.xuntong.lightapp.runtime.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation2;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.HideWebViewTitleOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.LanguageOperation;
import com.dornemex.xuntong.lightapp.runtime.callback.PaddingProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsCallJavaDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.event.AppBackHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BridgeRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.model.IntentListenerDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AppBackData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ui.WebViewPaddingTopOperation;
import com.galvonex.web.sys.SysWebView;
import com.melvenix.android.util.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A page's cloudhub:, xuntong: and ttcall: calls, answered through the page's web view.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeCallTest {
    private Activity activity;
    private SysWebView webView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new SysWebView(activity);
        activity.setContentView(webView);
    }

    private String lastScript() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void cloudhubCallRunsTheOperationRegisteredUnderItsNameWithItsController() throws Exception {
        Map<String, Class<? extends BaseOperation2>> operations = new HashMap<>();
        operations.put("ui.webViewPaddingTop", WebViewPaddingTopOperation.class);
        Map<Class<? extends BaseOperation2>, Object> controllers = new HashMap<>();
        controllers.put(WebViewPaddingTopOperation.class, (PaddingProvider) () -> 48);
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        JsCallJavaDispatcher dispatcher = new JsCallJavaDispatcher(executor, operations);

        assertTrue(dispatcher.dispatchCloudhubUrl(webView, "https://page", "cloudhub://ui:9/webViewPaddingTop",
                activity, new BridgeRequest(), controllers));
        assertTrue(dispatcher.dispatchCloudhubUrl(webView, "https://page", "cloudhub://ui:10/noSuchCall",
                activity, new BridgeRequest(), controllers));
        executor.shutdown();
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        assertEquals("javascript:CloudHubJSBridge.callback(9,{\"success\":\"true\",\"error\":\"\","
                + "\"errorCode\":\"1\",\"data\":{\"paddingTop\":48}});", lastScript());
    }

    @Test
    public void operationAnswersThePageWithItsResult() {
        LanguageOperation operation = new LanguageOperation(activity);
        operation.setWebView(webView);
        operation.handle("xuntong:getLanguage:7:", "getLanguage", "7", false);
        assertEquals("javascript:XuntongJSBridge.handleMessageFromXT(7,"
                + "{\"success\":\"true\",\"errorCode\":1,\"data\":{\"language\":\"zh-CN\"}},false)", lastScript());
    }

    @Test
    public void unreadableParametersAreRefused() {
        LanguageOperation operation = new LanguageOperation(activity);
        operation.setWebView(webView);
        operation.handle("xuntong:getLanguage:7:%7Bbroken", "getLanguage", "7", false);
        String script = lastScript();
        assertTrue(script, script.startsWith("javascript:XuntongJSBridge.handleMessageFromXT(7,{\"success\":\"false\""));
    }

    @Test
    public void hideTitleOnAPageWithoutTitleBarGetsOnlyItsError() {
        ResourceUtils.setContext(RuntimeEnvironment.getApplication());
        HideWebViewTitleOperation operation = new HideWebViewTitleOperation(activity);
        operation.setWebView(webView);
        operation.handle("xuntong:hideWebViewTitle:8:", "hideWebViewTitle", "8", false);
        assertEquals("javascript:XuntongJSBridge.handleMessageFromXT(8,{\"success\":\"false\","
                + "\"error\":\"This page has no title bar to change\",\"errorCode\":\"1\"},true)", lastScript());
    }

    @Test
    public void unknownFunctionsGet404OnBothSchemes() {
        assertTrue(JsCallJavaDispatcher.processXuntongCall(activity, webView, "xuntong:noSuchCall:5:",
                new BridgeRequest(), new IntentListenerDispatcher()));
        assertEquals("javascript:XuntongJSBridge.handleMessageFromXT(5,{\"success\":\"false\","
                + "\"error\":\"This bridge method is not supported\",\"errorCode\":\"404\"},true)", lastScript());

        assertTrue(JsCallJavaDispatcher.processTtcallUrl(activity, webView, "ttcall:noSuchCall:6:",
                new BridgeRequest(), new IntentListenerDispatcher()));
        assertEquals("javascript:TTBridge.callback(6,{\"success\":\"false\","
                + "\"error\":\"This bridge method is not supported\",\"errorCode\":\"404\"})", lastScript());
    }

    @Test
    public void nativeEventsReachThePageAsTriggers() {
        AppBackData data = new AppBackData();
        data.appId = "app1";
        new AppBackHandler().dispatch(webView, data);
        assertEquals("javascript:CloudHubJSBridge.trigger('appBack',{\"appID\":\"app1\"});", lastScript());
    }
}
