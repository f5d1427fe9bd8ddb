package com.galvonex.framework.router;

/**
 * A RouterCallback that hands a successful route's result to onResult as the type the caller
 * expects, and a failure (its data: the reason) to onFailure.
 */
public abstract class RouterResultCallback<T> implements RouterCallback {

    public abstract void onResult(boolean success, T obj);

    public abstract void onFailure(Object obj);

    @Override
    @SuppressWarnings("unchecked")
    public final void onCallback(boolean isSuccess, Object data) {
        if (isSuccess) {
            onResult(true, (T) data);
        } else {
            onFailure(data);
        }
    }
}
