/*
 * Routes calls made from a web page into native operation objects, based on the URL the page
 * loads. It handles three URL forms. "cloudhub" URLs are looked up by "namespace.function" in this
 * instance's map of BaseOperation2 classes. "xuntong:" and "ttcall:" URLs are looked up by
 * function name in BridgeRegistry maps, and "xuntong:" first asks the JsBridgeUtil service to
 * build the operation. The public entry methods only check the URL and queue the work on the
 * shared executor, while the static process methods do the lookup, the permission request and the
 * call on the current thread. Operations that implement PermissionRequester run only after
 * CalendarPermissionModel grants their permission.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.common.task.TaskRunnable;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BridgeRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.model.CalendarPermissionModel;
import com.dornemex.xuntong.lightapp.runtime.sa.model.IntentListenerDispatcher;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation2;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.PermissionRequester;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.AppLogger;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.UriParser;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.BridgeWebView;
import com.galvonex.android.service.IJsBridgeService;
import com.galvonex.android.service.ITraceEventService;
import com.galvonex.android.service.base.ServiceLocator;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * JS -> java
 * 将js的calljava调用进行映射
 */
public class JsCallJavaDispatcher {

    //处理js调用java的线程池
    private ThreadPoolExecutor executor = null;

    //用于保存方法名 - 操作类映射
    private Map<String, Class<? extends BaseOperation2>> operationClassMap = new HashMap<>();

    /**
     * Copies the given entries into this dispatcher's own map, so later registerOperation calls do
     * not touch the caller's map; a null map would throw here.
     */
    public JsCallJavaDispatcher(ThreadPoolExecutor executor, Map<String, Class<? extends BaseOperation2>> operationClassMap) {
        this.executor = executor;
        this.operationClassMap.putAll(operationClassMap);
    }

    /**
     * Runs a cloudhub call. A name that is not in the map is dropped with no reply to the page and
     * no trace event; a known name is traced even if creating or running the operation throws.
     */
    private void dispatchNamedCall(final BridgeWebView webView, final String url, String nameSpace, final String function, final String callbackId,
                                   final String data, final Activity activity,
                                   final BridgeRequest request, final Map<Class<? extends BaseOperation2>, Object> bridgeControllerMap) {

        // Builds the lookup key. For example, namespace "device" with function "getInfo" gives
        // "device.getInfo", and an empty or null namespace gives just "getInfo".
        String name = (TextUtils.isEmpty(nameSpace) ? "" : nameSpace + ".") + function;

        if (operationClassMap.containsKey(name)) {
            // 包含,执行对应的操作

            final Class<? extends BaseOperation2> operationClass = operationClassMap.get(name);
            // A name registered with a null class, which registerOperation can store, ends here
            // with no reply and no trace event.
            if (operationClass == null) {
                return;
            }
            try {
                // Class.newInstance needs an accessible no-argument constructor and makes a new
                // operation for every call, so operations keep no state between calls.
                final BaseOperation2 operation = operationClass.newInstance();
                if (operation instanceof PermissionRequester) {
                    // execute is deferred into the callback, so it runs only once the permission
                    // named by requestPermission() is granted; the controller passed in is the
                    // bridgeControllerMap entry keyed by the operation class, or null if there is
                    // none.
                    CalendarPermissionModel.getInstance().request(activity, 0, new CalendarPermissionModel.PermissionCallback() {
                        @Override
                        public void onSuccess() {
                            operation.execute(webView, url, function, callbackId, data, activity, request, bridgeControllerMap.get(operationClass));
                        }

                        @Override
                        public void onFail() {
                            PermissionRequester requester = (PermissionRequester) operation;
                            // If onRequestPermissionFail returns true, the operation has answered
                            // the page itself; otherwise a standard no_permission result with code
                            // "1" is sent back under the same callback id.
                            if (!requester.onRequestPermissionFail(requester.requestPermission())) {
                                BridgeDispatcher.getInstance().send(webView, function, callbackId,
                                        BaseOperation2.buildResultJson(false, activity.getString(R.string.no_permission), "1", null));
                            }
                        }
                    }, ((PermissionRequester) operation).requestPermission());
                } else {
                    operation.execute(webView, url, function, callbackId, data, activity, request, bridgeControllerMap.get(operationClass));
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
                // The empty-string fallback keeps a null exception message from reaching the
                // logger.
                AppLogger.error("JsCallJava", e.getMessage() != null ? e.getMessage() : "");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                AppLogger.error("JsCallJava", e.getMessage() != null ? e.getMessage() : "");
            } catch (com.dornemex.xuntong.lightapp.runtime.bridge.IllegalArgumentException e) {
                e.printStackTrace();
                AppLogger.error("JsCallJava", e.getMessage() != null ? e.getMessage() : "");
            } catch (Throwable e) {
                e.printStackTrace();
                AppLogger.error("JsCallJava", e.getMessage() != null ? e.getMessage() : "");
            }

            // log event
            ITraceEventService traceEventService = (ITraceEventService) ServiceLocator.getInstance().getService("TraceEvent");
            if (traceEventService != null) {
                traceEventService.traceEvent("calljsbridgename", function);
            }
        }
    }

    /**
     * 分发 call java 的情况.
     */
    private void dispatchUriCall(final BridgeWebView webView, final String url, final Uri uri, final Activity activity, final BridgeRequest request, final Map<Class<? extends BaseOperation2>, Object> bridgeControllerMap) {
        // Maps parts of the URI to call fields: host is the namespace, first path segment is the
        // function, query is the data and port is the callback id.
        final String nameSpace = uri.getHost();
        // A URI with no path gives an empty function name, which can only match a key registered
        // as "namespace." or "".
        final String function = uri.getPathSegments() == null || uri.getPathSegments().size() <= 0 ? "" : uri.getPathSegments().get(0);
        final String data = uri.getQuery();
        final String callbackId = String.valueOf(uri.getPort());
        AppLogger.info("JsCallJava", "call |=| nameSpace:" + nameSpace + " | function:" + function + " | callbackId:" + callbackId + " | data:" + data);
        dispatchNamedCall(webView, url, nameSpace, function, callbackId, data, activity, request, bridgeControllerMap);
    }

    /**
     * 处理js调起native的逻辑
     */
    public boolean dispatchCloudhubUrl(final BridgeWebView webView, final String url, final String cloudhubUrl, final Activity activity, final BridgeRequest request, final Map<Class<? extends BaseOperation2>, Object> bridgeControllerMap) {
        // Returns false for a null or empty URL so the caller can treat it as an ordinary link.
        if (TextUtils.isEmpty(cloudhubUrl)) {
            return false;
        }
        final Uri uri = Uri.parse(cloudhubUrl);
        // The scheme must be exactly "cloudhub"; the comparison is case-sensitive.
        if (uri != null && uri.getScheme() != null && uri.getScheme().equals("cloudhub")) {
            // If the executor is null or shut down, the call is dropped but true is still
            // returned, so the URL is treated as handled either way.
            if (executor != null && !executor.isShutdown()) {
                // Dispatch runs on the pool thread and not the caller's thread; TaskRunnable wraps
                // the runnable with a 0 argument.
                executor.execute(new TaskRunnable(0, new Runnable() {
                    @Override
                    public void run() {
                        dispatchUriCall(webView, url, uri, activity, request, bridgeControllerMap);
                    }
                }));
            }
            return true;
        }
        return false;
    }

    /**
     * 注册 operation
     */
    public void registerOperation(Context context, final String operationName) {

        // Registration happens only while a JsBridgeUtil service is available; otherwise the name
        // stays unmapped and later calls to it are silently ignored.
        IJsBridgeService service = (IJsBridgeService) ServiceLocator.getInstance().getService("JsBridgeUtil");
        if (service != null) {
            // Putting a name that is already present replaces its class, and a null class from the
            // registry is stored as is.
            operationClassMap.put(operationName, BridgeRegistry.getInstance(context).getOperationClass(operationName));
        }
    }

    public boolean handleXuntongUrl(final Activity activity, final BridgeWebView webView, final String url,
                                    final BridgeRequest request, final IntentListenerDispatcher jsBroadcastModel, final Object... args) {
        // url must be non-null. A finishing activity returns false, so no work is queued for a
        // page that is closing.
        if (url.startsWith("xuntong:") && !activity.isFinishing()) {
            postXuntongCall(activity, webView, url, request, jsBroadcastModel, args);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Queues the xuntong call on the shared executor and passes args through unchanged; nothing
     * runs when the executor is missing or shut down.
     */
    private void postXuntongCall(final Activity activity, final BridgeWebView webView, final String url,
                                 final BridgeRequest request, final IntentListenerDispatcher jsBroadcastModel, final Object... args) {
        if (executor != null && !executor.isShutdown()) {
            executor.execute(new TaskRunnable(0, new Runnable() {
                @Override
                public void run() {
                    processXuntongCall(activity, webView, url, request, jsBroadcastModel, args);
                }
            }));
        }
    }

    /**
     * Runs synchronously on the calling thread. It returns false only when UriParser cannot parse
     * the URL, and true otherwise, including when an error reply is sent.
     */
    public static boolean processXuntongCall(final Activity activity, final BridgeWebView webView, final String url,
                                             final BridgeRequest request, final IntentListenerDispatcher jsBroadcastModel, final Object... args) {
        final Uri uri = UriParser.parseBridgeUri(url);
        if (uri == null) return false;
        String nameSpace = uri.getHost();
        String function = uri.getPathSegments() == null || uri.getPathSegments().size() <= 0 ? "" : uri.getPathSegments().get(0);
        String callbackId = String.valueOf(uri.getPort());
        String data = uri.getQuery();

        BaseOperation operation = null;
        IJsBridgeService service = (IJsBridgeService) ServiceLocator.getInstance().getService("JsBridgeUtil");
        if (service != null) {
            // The service factory gets the first chance to build the operation from the function
            // name and args; its result is used only if it is a BaseOperation.
            Object obj = service.createOperation(activity, function, args);
            if (BaseOperation.class.isInstance(obj)) {
                operation = (BaseOperation) obj;
            } else {
                AppLogger.debug("JsCallJava", "process |function:" + function);
                // The fallback registry map is keyed by function name alone, so the namespace has
                // no effect on which xuntong operation is chosen.
                Map map = BridgeRegistry.getInstance(activity).getJsOperationMap();
                // Both a matching key and a non-null class are needed; a key mapped to null is
                // treated like an unknown function.
                if (map != null && map.containsKey(function) && map.get(function) != null) {
                    AppLogger.debug("JsCallJava", "process containKey " + function);
                    // The raw map value is cast without a check, so a registered value that is not
                    // a BaseOperation class fails here.
                    operation = newOperationInstance((Class<? extends BaseOperation>) map.get(function), activity, args);
                } else {
                    AppLogger.debug("JsCallJava", "process not containKey " + function);
                }
            }
        }

        // An unknown or unconstructable function gets a has_no_bridge reply with code "404", and
        // true is returned because the URL was still consumed.
        if (operation == null) {
            BridgeDispatcher.getInstance().send(webView, function, callbackId,
                    JsResponse.buildResponse(false, activity.getString(R.string.has_no_bridge), "404", null), true);
            return true;
        }

        // A call whose callback id is empty gets the input_params_can_not_regnize reply with code
        // "1", and the operation is never run.
        if (TextUtils.isEmpty(callbackId)) {
            BridgeDispatcher.getInstance().send(webView, function, callbackId,
                    JsResponse.buildResponse(false, activity.getString(R.string.input_params_can_not_regnize), "1", null), true);
            return true;
        }

        // The request model, broadcast model and web view must be set before handle, because the
        // operation uses them to answer the page.
        operation.setResultModel(request);
        operation.setJsBroadcastModel(jsBroadcastModel);
        operation.setWebView(webView);


        // When the permission callback is used, the trace event below is logged as soon as the
        // request is made, not after its outcome.
        if (operation instanceof PermissionRequester) {
            final BaseOperation finalOperation = operation;
            final String finalFunction = function;
            final String finalCallbackId = callbackId;
            CalendarPermissionModel.getInstance().request(activity, 0, new CalendarPermissionModel.PermissionCallback() {
                @Override
                public void onSuccess() {
                    // The final false flag is what separates this xuntong path from the ttcall
                    // path, which passes true.
                    finalOperation.handle(url, finalFunction, finalCallbackId, false);
                }

                @Override
                public void onFail() {
                    PermissionRequester requester = (PermissionRequester) finalOperation;
                    // Same fallback as the cloudhub path: the no_permission reply is sent only
                    // when the operation did not handle the denial itself.
                    if (!requester.onRequestPermissionFail(requester.requestPermission())) {
                        BridgeDispatcher.getInstance().send(
                                webView, finalFunction, finalCallbackId,
                                JsResponse.buildResponse(false, activity.getString(R.string.no_permission), "1", null), true);
                    }
                }
            }, ((PermissionRequester) operation).requestPermission());
        } else {
            try {
                // Any Throwable from handle is printed and swallowed, so the call is still traced
                // and true is still returned.
                operation.handle(url, function, callbackId, false);
            } catch (final Throwable e) {
                e.printStackTrace();
            }
        }

        // log event
        final ITraceEventService traceEventService = (ITraceEventService) ServiceLocator.getInstance().getService("TraceEvent");
        if (traceEventService != null) {
            traceEventService.traceEvent("calljsbridgename", function);
        }
        return true;
    }

    /**
     * Tries the (Activity, Object[]) constructor first. A class without the two-argument
     * constructor falls back to the Activity-only constructor.
     */
    private static BaseOperation newOperationInstance(Class<? extends BaseOperation> clazz, Activity activity, Object[] args) {
        // Returns null for a null class, or when no usable constructor exists or the constructor
        // throws; callers then send the 404 reply.
        AppLogger.debug("JsCallJava", "newOperationInstance ");
        if (clazz == null) return null;
        BaseOperation operation = null;
        try {
            Constructor<? extends BaseOperation> constructor;
            try {
                // getConstructor finds only public constructors. The NoSuchMethodException is
                // caught here on purpose, so a class without the two-argument form falls through
                // to the Activity-only one.
                constructor = clazz.getConstructor(Activity.class, Object[].class);
            } catch (NoSuchMethodException e) {
                constructor = null;
            }
            if (constructor != null) {
                operation = constructor.newInstance(activity, args);
            } else {
                // If this constructor is also missing, the outer NoSuchMethodException catch
                // prints the error and operation stays null.
                constructor = clazz.getConstructor(Activity.class);
                if (constructor != null) {
                    operation = constructor.newInstance(activity);
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        } catch (InstantiationException e3) {
            e3.printStackTrace();
        } catch (InvocationTargetException e4) {
            // InvocationTargetException wraps an exception thrown inside the operation's own
            // constructor.
            e4.printStackTrace();
        }
        return operation;
    }

    public boolean handleTtcallUrl(final Activity activity, final BridgeWebView webView, final String url,
                                   final BridgeRequest request, final IntentListenerDispatcher jsBroadcastModel, final Object... args) {
        // Same checks as handleXuntongUrl but for the "ttcall:" prefix: url must be non-null, and
        // a finishing activity returns false.
        if (url.startsWith("ttcall:") && !activity.isFinishing()) {
            postTtcallUrl(activity, webView, url, request, jsBroadcastModel, args);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Queues the ttcall call on the same executor; nothing runs when the executor is missing or
     * shut down.
     */
    private void postTtcallUrl(final Activity activity, final BridgeWebView webView, final String url, final BridgeRequest request, final IntentListenerDispatcher jsBroadcastModel, final Object... args) {
        if (executor != null && !executor.isShutdown()) {
            executor.execute(new TaskRunnable(0, new Runnable() {
                @Override
                public void run() {
                    processTtcallUrl(activity, webView, url, request, jsBroadcastModel, args);
                }
            }));
        }
    }

    /**
     * Unlike processXuntongCall, this method uses only the registry's Tt operation map with no
     * service factory, and replies through sendNow instead of send.
     */
    public static boolean processTtcallUrl(final Activity activity, final BridgeWebView webView, final String url,
                                           final BridgeRequest request, final IntentListenerDispatcher jsBroadcastModel, final Object... args) {
        Uri uri = UriParser.parseBridgeUri(url);
        if (uri == null) return false;
        String nameSpace = uri.getHost();
        final String function = uri.getPathSegments() == null || uri.getPathSegments().size() <= 0 ? "" : uri.getPathSegments().get(0);
        final String callbackId = String.valueOf(uri.getPort());
        String data = uri.getQuery();

        BaseOperation operation;

        AppLogger.debug("JsCallJava", "process |function:" + function);
        // The lookup key is the function name alone, taken from the first path segment.
        Map map = BridgeRegistry.getInstance(activity).getTtJsOperationMap();
        if (map != null && map.containsKey(function) && map.get(function) != null) {
            AppLogger.debug("JsCallJava", "process containKey " + function);
            operation = newOperationInstance((Class<? extends BaseOperation>) map.get(function), activity, args);
        } else {
            operation = null;
            AppLogger.debug("JsCallJava", "process not containKey " + function);
        }

        // A missing or unconstructable operation gets the has_no_bridge reply with code "404"
        // through sendNow.
        if (operation == null) {
            BridgeDispatcher.getInstance().sendNow(webView, function, callbackId,
                    JsResponse.buildResponse(false, activity.getString(R.string.has_no_bridge), "404", null));
            return true;
        }

        // A call whose callback id is empty gets the input_params_can_not_regnize reply with code
        // "1", and the operation is never run.
        if (TextUtils.isEmpty(callbackId)) {
            BridgeDispatcher.getInstance().sendNow(webView, function, callbackId,
                    JsResponse.buildResponse(false, activity.getString(R.string.input_params_can_not_regnize), "1", null));
            return true;
        }

        // The request model, broadcast model and web view are wired in here before any handle
        // call, in the same way as on the xuntong path.
        operation.setResultModel(request);
        operation.setJsBroadcastModel(jsBroadcastModel);
        operation.setWebView(webView);


        if (operation instanceof PermissionRequester) {
            final BaseOperation finalOperation = operation;
            final String finalFunction = function;
            CalendarPermissionModel.getInstance().request(activity, 0, new CalendarPermissionModel.PermissionCallback() {
                @Override
                public void onSuccess() {
                    // The true flag marks this as a ttcall invocation to the operation.
                    finalOperation.handle(url, finalFunction, callbackId, true);
                }

                @Override
                public void onFail() {
                    PermissionRequester requester = (PermissionRequester) finalOperation;
                    // The no_permission reply with code "1" is sent only if the operation's own
                    // failure handler returns false.
                    if (!requester.onRequestPermissionFail(requester.requestPermission())) {
                        BridgeDispatcher.getInstance().sendNow(
                                webView, finalFunction, callbackId,
                                JsResponse.buildResponse(false, activity.getString(R.string.no_permission), "1", null));
                    }
                }
            }, ((PermissionRequester) operation).requestPermission());
        } else {
            try {
                // Exceptions from handle are printed and swallowed, so the call is still traced
                // and true is still returned.
                operation.handle(url, function, callbackId, true);
            } catch (final Throwable e) {
                e.printStackTrace();
            }
        }

        // log event
        ITraceEventService traceEventService = (ITraceEventService) ServiceLocator.getInstance().getService("TraceEvent");
        // The trace records only the function name under "calljsbridgename", and only when a
        // TraceEvent service is registered.
        if (traceEventService != null) {
            traceEventService.traceEvent("calljsbridgename", function);
        }
        return true;
    }
}
