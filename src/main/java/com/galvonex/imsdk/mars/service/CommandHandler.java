/*
 * Carries out network requests for a caller reached through a TaskCallback and replies with
 * serialized responses. handle reads the request bytes, and the "is_sync" flag in the Bundle picks
 * the path. Sync requests queue to RequestWorker, which runs them one by one with executeSync. The
 * rest go through executeRx and finish on an io scheduler. Both paths end in enqueueResponse,
 * which queues the bytes for ResponseSender; that thread replies on the callback and cuts payloads
 * above 512000 bytes into slices with a 100-byte header. The constructor starts both threads, and
 * each runs an endless loop over its own LinkedBlockingQueue.
 */
package com.galvonex.imsdk.mars.service;

import android.os.Bundle;
import android.os.RemoteException;

import com.galvonex.imsdk.mars.remote.TaskCallback;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.log.LogEntry;
import com.galvonex.log.XlogManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import io.reactivex.functions.Consumer;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

public class CommandHandler {

    /**
     * Consumer of reply payloads: every reply, from either request path, reaches the callback
     * through this thread in queue order.
     */
    private ResponseSender sendThread;
    /**
     * Runs sync requests one at a time, so a slow request delays every later sync request in its
     * queue.
     */
    private RequestWorker replyThread;

    /**
     * Both threads start here and run endless loops, so each instance keeps two threads running.
     */
    public CommandHandler() {
        sendThread = new ResponseSender();
        sendThread.start();

        replyThread = new RequestWorker();
        replyThread.start();
    }

    /**
     * Returns without any reply when the callback, the Bundle or the callback's data is null; a
     * RemoteException from getData reaches the caller.
     */
    public void handle(TaskCallback remote, Bundle properties) throws RemoteException {
        if (remote == null || properties == null) {
            return;
        }

        byte[] payload = remote.getData();
        if (payload == null) {
            return;
        }

        dispatch(remote, properties, payload);
    }

    private void dispatch(TaskCallback remote, Bundle properties, byte[] payload) {
        // Bundle.getBoolean gives false when the key is absent, so a Bundle without "is_sync"
        // takes the async path.
        boolean sync = properties.getBoolean("is_sync");
        if (sync) {
            // Only the callback and the Bundle are queued; the worker calls getData on the
            // callback again when it runs the request.
            replyThread.enqueue(new PendingRequest(remote, properties));
        } else {
            // The payload must deserialize to a Request whose response body is a String; the cast
            // is not checked at this point.
            sendRequest(remote, (Request) ConcernExecutor.deserialize(payload));
        }
    }

    /**
     * Results arrive on an io scheduler thread. The success consumer and the error consumer both
     * serialize a Response and queue it, so a failure is also sent back, as Response.error
     * wrapping a NetworkException.
     */
    private void sendRequest(final TaskCallback remote, Request<String> request) {
        NetManager.getInstance()
                .executeRx(request)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Consumer<Response<String>>() {
                    @Override
                    public void accept(Response<String> stringResponse) throws Exception {
                        byte[] payload = ConcernExecutor.serialize(stringResponse);
                        enqueueResponse(remote, payload);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        enqueueResponse(remote, ConcernExecutor.serialize(Response.error(new NetworkException(throwable))));
                    }
                });
    }

    /**
     * The PendingRequest built here carries only the payload; ResponseSender reads the payload and
     * the callback and ignores the Bundle.
     */
    private void enqueueResponse(TaskCallback remote, byte[] data) {
        PendingRequest pending = new PendingRequest(remote, data);
        if (sendThread != null) {
            sendThread.enqueue(pending);
        }
    }

    /**
     * Holds one queued item. Built with a Bundle it is a request for RequestWorker; built with
     * bytes it is a reply for ResponseSender. The field set only by the other constructor stays
     * null.
     */
    public class PendingRequest {

        private TaskCallback remote;
        private Bundle properties;
        private byte[] payload;

        public PendingRequest(TaskCallback remote, byte[] payload) {
            this.remote = remote;
            this.payload = payload;
        }

        public PendingRequest(TaskCallback remote, Bundle properties) {
            this.remote = remote;
            this.properties = properties;
        }

        public byte[] getPayload() {
            return payload;
        }

        public TaskCallback getRemote() {
            return remote;
        }

        public Bundle getProperties() {
            return properties;
        }
    }

    private class ResponseSender extends Thread {

        /**
         * Created without a capacity, so it holds up to Integer.MAX_VALUE items and offer does not
         * block.
         */
        private LinkedBlockingQueue<PendingRequest> queue = new LinkedBlockingQueue<>();

        public void enqueue(PendingRequest pendingRequest) {
            queue.offer(pendingRequest);
        }

        @Override
        public void run() {
            while (true) {
                try {
                    // Blocks until a reply is queued.
                    PendingRequest pendingRequest = queue.take();
                    if (pendingRequest == null) {
                        continue;
                    }
                    byte[] payload = pendingRequest.getPayload();
                    TaskCallback remote = pendingRequest.getRemote();
                    // A skipped item jumps straight to the next take, without the 30 ms pause
                    // below.
                    if (payload == null || remote == null) {
                        continue;
                    }

                    int dataLength = payload.length;
                    int maxReplySize = 512000;
                    if (dataLength > maxReplySize) {
                        // Rounds the slice count up. For 1,200,000 bytes, 1,200,000 / 512,000 = 2
                        // with 176,000 left over, so there are 3 slices; 1,024,000 bytes divides
                        // exactly into 2. A payload of exactly 512,000 bytes never gets here and
                        // is sent whole.
                        int numSlices = dataLength / maxReplySize + (dataLength % maxReplySize == 0 ? 0 : 1);
                        for (int i = 0; i < numSlices; i++) {
                            // 100-byte header: 10 bytes of 0xFF, slice count, slice index, total length; data follows
                            byte[] sliceBytes = new byte[512000 + 100];

                            // Slice i covers payload bytes from i * 512000 up to the next boundary
                            // or the end. In the 1,200,000-byte example, slice 2 copies bytes
                            // 1,024,000 to 1,200,000, which is 176,000 bytes.
                            int startIndex = maxReplySize * i;
                            int endIndex = Math.min(startIndex + maxReplySize, payload.length);
                            byte[] subBytes = Arrays.copyOfRange(payload, startIndex, endIndex);

                            // Data starts at offset 100, after the header. Every slice buffer is
                            // 512,100 bytes, so a short last slice is followed by zero bytes, and
                            // only the total length in the header tells how much of it is data.
                            System.arraycopy(subBytes, 0, sliceBytes, 100, subBytes.length);
                            for (int j = 0; j < 10; j++) {
                                // -1 as a byte is 0xFF, which fills the ten marker bytes.
                                sliceBytes[j] = -1;
                            }

                            // Header fields are 4-byte big-endian ints from intToBytes: slice
                            // count at offsets 10 to 13, slice index at 14 to 17 and total payload
                            // length at 18 to 21. Bytes 22 to 99 stay zero.
                            byte[] temp = intToBytes(numSlices);
                            sliceBytes[10] = temp[0];
                            sliceBytes[11] = temp[1];
                            sliceBytes[12] = temp[2];
                            sliceBytes[13] = temp[3];

                            byte[] temp2 = intToBytes(i);
                            sliceBytes[14] = temp2[0];
                            sliceBytes[15] = temp2[1];
                            sliceBytes[16] = temp2[2];
                            sliceBytes[17] = temp2[3];

                            byte[] temp3 = intToBytes(dataLength);
                            sliceBytes[18] = temp3[0];
                            sliceBytes[19] = temp3[1];
                            sliceBytes[20] = temp3[2];
                            sliceBytes[21] = temp3[3];

                            XlogManager.getInstance().writeStatLog("[分片ipc] HttpRequestManager::buf2resp, numSlices=" + numSlices + ", sliceIndex=" + i + ", totalBytes=" + payload.length, new LogEntry(), 100);
                            try {
                                // Slices go out in index order, one reply call each.
                                remote.reply(sliceBytes);
                            } catch (RemoteException e) {
                                XlogManager.getInstance().writeStatLog("[分片ipc] HttpRequestManager::buf2resp, 分片ipc遭遇RemoteException中断", new LogEntry(), 100);
                                e.printStackTrace();
                                // After a failed slice, the remaining slices of this payload are
                                // not sent, and the loop moves on to the next queued reply.
                                break;
                            }
                        }
                    } else {
                        try {
                            // Payloads up to 512,000 bytes go out in a single reply with no
                            // header; a RemoteException here is only printed.
                            remote.reply(payload);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt is only printed and the loop continues, so interrupting does
                    // not end the thread.
                    e.printStackTrace();
                }
                try {
                    // Pauses 30 ms after each handled reply, so consecutive handled replies start
                    // at least 30 ms apart.
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class RequestWorker extends Thread {

        /**
         * Holds sync requests waiting to run; only dispatch adds to it.
         */
        private LinkedBlockingQueue<PendingRequest> queue;

        public RequestWorker() {
            queue = new LinkedBlockingQueue<>();
        }

        public void enqueue(PendingRequest pendingRequest) {
            queue.offer(pendingRequest);
        }

        @Override
        public void run() {
            while (true) {
                try {
                    PendingRequest pendingRequest = queue.take();
                    if (pendingRequest == null) {
                        continue;
                    }
                    TaskCallback remote = pendingRequest.getRemote();
                    Bundle properties = pendingRequest.getProperties();
                    if (remote == null || properties == null) {
                        continue;
                    }
                    try {
                        // Reads the request from the callback again, not from the bytes handle
                        // read. Any exception from deserializing, executing or serializing is
                        // turned into an error response below.
                        Request request = (Request) ConcernExecutor.deserialize(remote.getData());
                        Response response = NetManager.getInstance().executeSync(request);
                        byte[] payload = ConcernExecutor.serialize(response);

                        enqueueResponse(remote, payload);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The error reply goes through the same ResponseSender queue as a normal
                        // one.
                        enqueueResponse(remote, ConcernExecutor.serialize(Response.error(new NetworkException(e))));
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    // Waits one second after each handled request, so sync requests start at least
                    // a second plus the run time apart; skipped items bypass this wait.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * ByteBuffer writes big-endian by default, so 3 becomes 00 00 00 03 and 1,200,000 becomes 00
     * 12 4F 80.
     */
    private static byte[] intToBytes(int res) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.putInt(res);
        return buffer.array();
    }

}
