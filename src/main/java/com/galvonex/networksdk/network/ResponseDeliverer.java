/*
 * Hands parsed results and errors back to requests on the thread of the Handler it is given;
 * NetManager uses the main looper. Each delivery becomes a DeliveryRunnable that checks
 * cancellation, calls the request's deliver method and then finish, with an optional follow-up
 * task after that.
 */
package com.galvonex.networksdk.network;

import android.os.Handler;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.Request;

import java.util.concurrent.Executor;

public class ResponseDeliverer implements ResponseDelivery {

    private final Executor executor;

    public ResponseDeliverer(final Handler handler) {
        // Wraps the handler as an Executor so that every delivery is queued on the handler's
        // thread in posting order.
        executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response) {
        postResponseThen(request, response, null);
    }

    /**
     * The extra runnable runs after the request is finished, and only if delivery was not skipped
     * because of cancellation.
     */
    public void postResponseThen(Request<?> request, Response<?> response, Runnable runnable) {
        executor.execute(new DeliveryRunnable(request, response, runnable));
    }

    @Override
    public void postError(Request<?> request, NetworkException error) {
        // Errors are wrapped into an error Response so that one runnable handles both paths.
        Response<?> response = Response.error(error);
        executor.execute(new DeliveryRunnable(request, response, null));
    }

    private static class DeliveryRunnable implements Runnable {
        private final Request request;
        private final Response response;
        private final Runnable mRunnable;

        public DeliveryRunnable(Request request, Response response, Runnable runnable) {
            this.request = request;
            this.response = response;
            this.mRunnable = runnable;
        }

        @Override
        public void run() {
            // A request cancelled before this runs on the handler thread gets finished without
            // either callback and without the follow-up runnable.
            if (request.isCanceled()) {
                request.finish();
                return;
            }
            if (response.isSuccess()) {
                request.deliverResponse(response.getResult());
            } else {
                request.deliverError(response.getError());
            }

            // finish is called after delivery on both the success and the error path.
            request.finish();
            if (mRunnable != null) {
                mRunnable.run();
            }
        }
    }
}
