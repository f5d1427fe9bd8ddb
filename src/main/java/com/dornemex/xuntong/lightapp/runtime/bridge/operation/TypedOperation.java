/*
 * Base for operations that hand the work to an implementation object found among the constructor
 * callbacks or the activity. dispose looks up an instance of getImplClass, fails with an
 * IllegalArgumentException when none exists, then posts dispatchImpl to the main thread.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;

public abstract class TypedOperation<T> extends AppAwareOperation {
    public TypedOperation(Activity ctx, Object... callbacks) {
        super(ctx, callbacks);
    }

    @Override
    public final void dispose(final JsRequest req, final JsResponse resp) throws Exception {
        super.dispose(req, resp);
        final T impl = getImplFromArgs(getImplClass());
        if (impl == null) {
            throw new IllegalArgumentException(ResourceUtils.getStringFormatted(R.string.not_support_use, getImplClass().getName()));
        }

        // With the default of false, handle sends the response as soon as dispose returns, which
        // is before the posted dispatchImpl runs. Subclasses that answer from dispatchImpl must
        // override shouldKeepCallback to return true.
        resp.setPending(shouldKeepCallback());
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dispatchImpl(req, resp, impl);
            }
        });
    }

    protected abstract Class<T> getImplClass();

    protected abstract void dispatchImpl(JsRequest req, JsResponse resp, T impl);

    protected boolean shouldKeepCallback() {
        return false;
    }
}
