package com.galvonex.web.hybrid;

import android.content.Context;
import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation2;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.galvonex.request.IProguardKeeper;

public interface WebEventHandler extends ActivityResultListener {

    interface HandlerProvider {
        WebEventHandler create();
    }

    interface HandlerListener {
        void accept(WebEventHandler handler);
    }

    boolean parse(String url);

    WebEventHandler putModel(Class<? extends BaseOperation2> type, Object model);

    WebEventHandler addArgs(Object... args);

    /** Gives the operation of the given type its controller, as putModel does. */
    default WebEventHandler registerOperation(Class<? extends BaseOperation2> type, Object controller) {
        return putModel(type, controller);
    }

    /** Hands the portal header's handlers and listener to the operations that take them. */
    default WebEventHandler bindPortalHandlers(Object... handlers) {
        return addArgs(handlers);
    }

    void onEvent(JsEvent eventType, final IProguardKeeper entity);

    void onBroadcast(Context context, Intent intent);

    void release();
}
