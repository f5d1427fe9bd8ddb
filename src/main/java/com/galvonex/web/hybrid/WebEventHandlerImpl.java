/*
 * Routes URLs from a bridge web view to JavaScript bridge operations. The constructor builds a
 * thread pool and a JsCallJavaDispatcher holding the registered operations. parse offers each URL
 * to dispatchCloudhubUrl and then to the xuntong: and ttcall: handlers, passing the per-operation
 * models from putModel and the extra arguments from addArgs. Activity results and broadcasts are
 * forwarded to two listener holders, which release clears before shutting the pool down.
 */
package com.galvonex.web.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.bridge.OperationRegistry;
import com.dornemex.xuntong.lightapp.runtime.sa.common.AppChecks;
import com.dornemex.xuntong.lightapp.runtime.sa.common.BridgeRegistry;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsCallJavaDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEventManager;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BridgeRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.model.IntentListenerDispatcher;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation2;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.BridgeWebView;
import com.galvonex.log.Logger2;
import com.galvonex.request.IProguardKeeper;
import com.galvonex.web.view.WebControl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class WebEventHandlerImpl implements WebEventHandler {

    private static final String TAG = "c";

    private Activity activity;
    private BridgeWebView hostPage;
    private WebControl webViewHost;
    private JsCallJavaDispatcher jsBridge;
    /**
     * Keyed by operation class and passed whole to dispatchCloudhubUrl; each single call on it is
     * synchronized.
     */
    private Map<Class<? extends BaseOperation2>, Object> paramsMap = Collections.synchronizedMap(new HashMap<Class<? extends BaseOperation2>, Object>());
    /**
     * Passed into every dispatch and fed every activity result; its listeners are cleared on
     * release.
     */
    private BridgeRequest eventModel = new BridgeRequest();
    private IntentListenerDispatcher mJsBroadcastModel = new IntentListenerDispatcher();
    private List<Object> extraArgs = new ArrayList<>();
    /**
     * Array snapshot of extraArgs, rebuilt by getArgs only when addArgs has set argsDirty.
     */
    private Object[] cachedArgs;
    private boolean argsDirty = true;
    private ThreadPoolExecutor executor;

    public WebEventHandlerImpl(Activity activity, BridgeWebView hostPage, WebControl webViewHost) {
        this.activity = activity;
        this.hostPage = hostPage;
        this.webViewHost = webViewHost;

        initThreadPool();
    }

    private void initThreadPool() {
        int CPU_COUNT = Runtime.getRuntime().availableProcessors();
        // One core thread and at most 2*CPU+1 threads (9 on a 4-core device); idle extra threads
        // end after 60 seconds, and threads are named WebViewThreadPool#0, #1 and so on.
        executor = new ThreadPoolExecutor(
                /* 核心线程数量 */1,
                /* 最大数量 */CPU_COUNT * 2 + 1,
                /* 没有任务执行时，空闲线程最长存活时间 */60L, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(128),
                new ThreadFactory() {
                    private final AtomicInteger threadCount = new AtomicInteger();

                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "WebViewThreadPool#" + threadCount.getAndIncrement());
                    }
                });

        jsBridge = new JsCallJavaDispatcher(executor,
                OperationRegistry.copyOperations());

        // Every key in the bridge registry's operation map is registered with the application
        // context, after the dispatcher already holds its copy of OperationRegistry.
        for (String key : BridgeRegistry.getInstance(activity.getApplicationContext()).getOperationMap().keySet()) {
            Logger2.info(TAG, "initJs: " + key);
            jsBridge.registerOperation(activity.getApplicationContext(), key);
        }
    }

    @Override
    public boolean parse(String url) {
        // Blocked apps get false, so no URL from them is dispatched.
        if (webViewHost != null && AppChecks.isBlocked(webViewHost.getAppId())) {
            return false;
        }
        Logger2.info(TAG, "parse: " + url);
        // Order matters: dispatchCloudhubUrl is tried first, and the scheme prefixes only if it
        // declines; true means the URL was consumed, false leaves it to the caller.
        if (jsBridge.dispatchCloudhubUrl(hostPage, hostPage.getUrl(), url, activity, eventModel,
                paramsMap)) {
            return true;
        } else if (url.startsWith("xuntong:")) {
            jsBridge.handleXuntongUrl(activity, hostPage, url, eventModel, mJsBroadcastModel,
                    getArgs());
            return true;
        } else if (url.startsWith("ttcall:")) {
            jsBridge.handleTtcallUrl(activity, hostPage, url, eventModel, mJsBroadcastModel,
                    getArgs());
            return true;
        }
        return false;
    }

    @Override
    public WebEventHandler putModel(Class<? extends BaseOperation2> key, Object value) {
        paramsMap.put(key, value);
        return this;
    }

    @Override
    public WebEventHandler addArgs(Object... arg) {
        extraArgs.addAll(Arrays.asList(arg));
        argsDirty = true;
        return this;
    }

    @Override
    public void onEvent(JsEvent type, final IProguardKeeper entity) {
        JsEventManager.getInstance().onEvent(hostPage, type, entity);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        eventModel.onActivityResult(requestCode, resultCode, data);
        // Always reports false after forwarding the result.
        return false;
    }

    @Override
    public void onBroadcast(Context context, Intent intent) {
        mJsBroadcastModel.dispatch(context, intent);
    }

    @Override
    public void release() {
        mJsBroadcastModel.clearListeners();
        eventModel.clearListeners();

        // shutdown lets queued tasks finish, but the executor accepts nothing new afterwards.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }

    private Object[] getArgs() {
        // E.g. addArgs(a, b) followed by two parse calls builds [a, b] once and reuses it; a later
        // addArgs forces a rebuild holding all arguments added so far.
        if (argsDirty || cachedArgs == null) {
            argsDirty = false;
            cachedArgs = new Object[extraArgs.size()];
            extraArgs.toArray(cachedArgs);
        }
        return cachedArgs;
    }
}
