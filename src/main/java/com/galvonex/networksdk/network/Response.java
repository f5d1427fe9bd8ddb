/*
 * Outcome of one request, holding either a parsed result or a NetworkException, with success
 * meaning no error. Instances come only from the success and error factories. The nested
 * ResponseCallback records the request tag and then sends to onSuccess or onFail unless a subclass
 * marks the call as already handled.
 */
package com.galvonex.networksdk.network;

import com.galvonex.networksdk.exception.NetworkException;

import java.io.Serializable;

public class Response<T> implements Serializable {
    private T mResult;
    /**
     * Final and null exactly for success, so isSuccess cannot change after construction, while the
     * result can still be replaced through setResult.
     */
    private final NetworkException mError;

    private Response(T result) {
        mResult = result;
        mError = null;
    }

    private Response(NetworkException error) {
        mResult = null;
        mError = error;
    }

    public T getResult() {
        return mResult;
    }

    public NetworkException getError() {
        return mError;
    }

    public boolean isSuccess() {
        return mError == null;
    }

    /**
     * A null result still counts as success, since only the error decides isSuccess.
     */
    public static <T> Response<T> success(T result) {
        return new Response<T>(result);
    }

    public static <T> Response<T> error(NetworkException error) {
        return new Response<T>(error);
    }

    public void setResult(T result) {
        mResult = result;
    }

    public static abstract class ResponseCallback<T> {
        private Object mRequestTag;

        protected Object getRequestTag() {
            return mRequestTag;
        }

        /**
         * The tag is stored before the handledBefore check, so an override can read it through
         * getRequestTag to decide.
         */
        public void success(Object tag, T data) {
            mRequestTag = tag;
            if (handledBefore()) {
                return;
            }
            onSuccess(data);
        }

        public void fail(Object tag, NetworkException e) {
            mRequestTag = tag;
            if (handledBefore()) {
                return;
            }
            onFail(e);
        }

        /**
         * Default false, so every callback reaches onSuccess or onFail; subclasses override to
         * suppress delivery.
         */
        protected boolean handledBefore() {
            return false;
        }

        protected abstract void onSuccess(T data);

        protected abstract void onFail(NetworkException e);
    }
}
