/*
 * Runs a queue of network SDK requests one after another, each on the AsyncTask thread pool, and
 * starts the next only when the ResponseCallback accepts the previous response. enqueue appends a
 * ChainNode and links it from the old tail. setCallbacks must run before start, because every node
 * calls the shared callback. start shows the loading view and runs the first node. The chain stops
 * when handleResponse returns false, when it throws (onError is called and the chain destroyed),
 * or after the last node.
 */
package com.dornemex.eas.eclite.support.net;

import android.os.AsyncTask;

import com.dornemex.eas.eclite.ui.async.LoadingView;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.LinkedList;

/**
 * 请求链路
 */
public class RequestChain {

    private ResponseCallback<Response> callback;
    private LoadingView loadingView;

    /**
     * Kept for linking and for destroy; execution itself follows the next pointers.
     */
    private LinkedList<ChainNode> nodes = new LinkedList<>();
    private ChainNode runningNode;

    public void destroy() {
        if (runningNode != null) {
            runningNode.onCancel();
        }
        nodes.clear();

        callback = null;
        loadingView = null;
    }

    public RequestChain setCallbacks(ResponseCallback<Response> callback, LoadingView loadingView) {
        this.callback = callback;
        this.loadingView = loadingView;
        return this;
    }

    public RequestChain enqueue(Request req) {
        ChainNode node = new ChainNode(req);
        // Example: enqueue(a).enqueue(b) sets a.next to b, so a's accepted response starts b.
        ChainNode tail = nodes.isEmpty() ? null : nodes.getLast();
        if (tail != null) {
            tail.next = node;
        }
        nodes.add(node);
        return this;
    }

    public RequestChain start() {
        if (nodes.isEmpty()) {
            return this;
        }

        if (loadingView != null) {
            loadingView.showLoading();
        }

        // Build an execution link:
        // node1 -> node2 -> node3 -> ...
        ChainNode first = nodes.getFirst();
        first.execute();
        return this;
    }

    public class ChainNode {
        Request request;
        ChainNode next;

        AsyncTask<Request, Integer, Response> task;

        public ChainNode(Request req) {
            this.request = req;
        }

        public void execute() {
            // Set when the node starts, so destroy can cancel the request in flight.
            runningNode = ChainNode.this;
            task = new AsyncTask<Request, Integer, Response>() {

                @Override
                protected Response doInBackground(Request... requests) {
                    // Sends the node's own request field synchronously on the pool thread.
                    return NetManager.getInstance().executeSync(request);
                }

                @Override
                protected void onPostExecute(Response response) {
                    handleResult(response);
                }

                protected void handleResult(Response response) {
                    try {
                        boolean handled = callback.handleResponse(request, response);
                        // A false return dismisses loading and stops here, but nodes and callbacks
                        // stay until destroy is called.
                        if (!handled) {
                            if (loadingView != null) {
                                loadingView.dismissLoading();
                            }
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (loadingView != null) {
                            loadingView.dismissLoading();
                        }
                        if (callback != null) {
                            callback.onError(e);
                        }
                        destroy();
                        return;
                    }

                    // Handled callback is success, continue next request
                    if (next != null) {
                        // Each successor starts only from the main-thread post-execute step, so at
                        // most one node of the chain runs at a time.
                        next.execute();
                    } else {
                        if (loadingView != null) {
                            loadingView.dismissLoading();
                        }
                        destroy();
                    }
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Request)null);
        }

        private void onCancel() {
            if (task != null) {
                // cancel(true) interrupts the pool thread and replaces onPostExecute with
                // onCancelled, so a cancelled node never starts its successor.
                task.cancel(true);
            }
        }
    }
}
