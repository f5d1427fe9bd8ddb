/*
 * Supplies an IJsBridgeService whose createOperation passes the activity, action and arguments
 * unchanged to OperationFactory and returns whatever it builds. Every newService call returns the
 * same instance, applyOptions does nothing, and the service name is "JsBridgeUtil".
 */
package com.galvonex.service.provider;

import android.app.Activity;
import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.bridge.operation.OperationFactory;
import com.galvonex.android.service.IJsBridgeService;
import com.galvonex.android.service.base.IYzjProvider;

public class JsBridgeProvider implements IYzjProvider<IJsBridgeService> {
    private IJsBridgeService mService = new IJsBridgeService() {
        @Override
        public Object createOperation(Activity activity, String action, Object... args) {
            return OperationFactory.createOperation(activity, action, args);
        }
    };

    @Override
    public IJsBridgeService newService(Context context) {
        return mService;
    }

    @Override
    public void applyOptions(Context context) {

    }

    @Override
    public String getServiceName() {
        return "JsBridgeUtil";
    }
}
