/*
 * Base for tasks whose reply arrives as a serialized Response. The request is serialized into
 * properties when the task is built. onResponse decodes the reply on the general thread pool and
 * routes it either to onSuccess with the result text or to onError with the server's code and
 * message.
 */
package com.galvonex.imsdk.task;

import android.os.RemoteException;

import com.galvonex.imsdk.core.ImCallback;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

public abstract class ResponseTask<T> extends BaseTask {
    public ImCallback<T> callback;
    public Request request;

    public ResponseTask(Request request) {
        this.request = request;
        properties.putByteArray("request_byte",
                ConcernExecutor.serialize(request));
    }

    public void setCallback(ImCallback<T> callback) {
        this.callback = callback;
    }

    public abstract void onSuccess(String data);

    public abstract void onError(int errorCode, String errorMsg);

    @Override
    public void onResponse(final byte[] data) throws RemoteException {
        // Without a callback the reply is not even decoded, so the subclasses' onSuccess and
        // onError are never called from here.
        if (callback == null) {
            return;
        }
        ConcernExecutor.getGeneralThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = (Response) ConcernExecutor.deserialize(data);
                    if (response.isSuccess()) {
                        onSuccess((String) response.getResult());
                    } else {
                        onError(response.getError().getErrorCode()
                                , response.getError().getErrorMessage());
                    }
                } catch (Exception e) {
                    // This also catches exceptions thrown inside onSuccess itself, such as a parse
                    // failure, so they reach onError with ERROR_INTERNAL.
                    onError(ERROR_INTERNAL, e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }
}
