/*
 * Ignores the payload and only signals completion to the handler, if one is given.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.jsconfig;

import com.dornemex.xuntong.lightapp.runtime.sa.handler.DefaultHandler;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DataOperation;
import com.galvonex.android.service.base.IProguard;

public class DefaultOperation extends DataOperation<IProguard, DefaultHandler> {
    @Override
    protected void handle(IProguard data, DefaultHandler handler) {
        // With no handler the call does nothing at all.
        if(handler != null) {
            handler.onComplete();
        }
    }
}
