/*
 * Sends a message through the IM service's binder as a caller in another process would. The
 * client-side proxy built by IMService.Stub.asInterface marshals sendRequest into a parcel, and a
 * forwarding binder hands that parcel to the real service. The reply arrives on an IMCallback
 * stub, which feeds the body to a MessageSendTask. The task's parsed SendResult lands in a queue
 * the test waits on.
 */
package com.galvonex.imsdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.galvonex.imsdk.IMCallback;
import com.galvonex.imsdk.IMService;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.request.SendRequest;
import com.galvonex.imsdk.result.SendResult;
import com.galvonex.imsdk.task.MessageSendTask;
import com.melvenix.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The IM service's binder, seen from another process: requests and their callbacks cross it as parcels. */
@RunWith(RobolectricTestRunner.class)
public class IMServiceBinderTest {

    /**
     * A new stub for each test instance, stopped after each test.
     */
    private final StubServer server;

    public IMServiceBinderTest() throws Exception {
        server = new StubServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aRequestSentThroughTheProxyIsAnsweredOnItsCallback() throws Exception {
        final IBinder service = Robolectric.setupService(IMServiceNative.class).onBind(null);
        // a binder of another process: no local interface, every call goes through a parcel
        IBinder remote = new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                // Returning null here makes asInterface build the parcel proxy instead of
                // returning the service's own stub.
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Forwards each parcel unchanged to the service's binder, so both marshalling and
                // unmarshalling are exercised.
                return service.transact(code, data, reply, flags);
            }
        };
        IMService proxy = IMService.Stub.asInterface(remote);
        assertFalse(proxy instanceof IMService.Stub);

        YunMessage msg = new YunMessage();
        msg.groupId = "g1";
        msg.content = "hello team";
        msg.msgType = 2;
        // The request gets the stub's address with a trailing slash.
        SendRequest request = new SendRequest(server.url() + "/", null);
        request.setParams("g1", null, msg);
        final MessageSendTask task = new MessageSendTask(request, msg);
        BlockingQueue<SendResult> answers = new LinkedBlockingQueue<>();
        // The task's callback puts each parsed result in the queue, so the test thread can read
        // it.
        task.setCallback(answers::add);
        proxy.sendRequest(new IMCallback.Stub() {
            @Override
            public void onResponse(byte[] body) throws RemoteException {
                // The raw response body crosses back as bytes and is parsed by the task.
                task.onResponse(body);
            }
        }, task.getProperties());

        // Waits up to 10 s; poll returns null if no answer came, and the next line then fails.
        SendResult answer = answers.poll(10, TimeUnit.SECONDS);
        assertTrue(answer.isSuccess());
        assertEquals("hello team", server.messages("g1").get(0).getString("content"));
        // The id in the answer must be the one the stub stored for the message.
        assertEquals(server.messages("g1").get(0).getString("msgId"), answer.getMsgId());
    }
}
