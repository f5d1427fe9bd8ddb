/*
 * Posts JsEvent.WORK_BENCH_COMMON_APP_CHANGE to the page in mWebView with a null message; the
 * payload passed to handle is ignored.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

import com.dornemex.xuntong.lightapp.runtime.sa.common.BridgeDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.galvonex.request.IProguardKeeper;

/**
 * js监听工作台常用应用改变服务
 */
public class WorkBenchCommonAppChangeHandler extends EventHandler {
    @Override
    public void handle(IProguardKeeper data) {
        BridgeDispatcher.getInstance().postEvent(mWebView, JsEvent.WORK_BENCH_COMMON_APP_CHANGE, null);
    }
}
