package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import com.galvonex.android.service.base.IProguard;

/**
 * A bridge operation that gets, beside the page's data, the object that the page's host
 * registered for its class (a title bar, page host, handler...), or null when there is none.
 */
public abstract class DataOperation<Data extends IProguard, Callback> extends BaseOperation2<Data> {
    private Callback callback;

    @Override
    @SuppressWarnings("unchecked")
    protected void onExtra(Object obj) {
        callback = (Callback) obj;
    }

    @Override
    protected void handleData(Data data) {
        handle(data, callback);
    }

    protected abstract void handle(Data data, Callback callback);
}
