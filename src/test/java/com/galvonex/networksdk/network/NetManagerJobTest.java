package com.galvonex.networksdk.network;

import android.os.Looper;

import com.dornemex.eas.eclite.message.InnerGroupQrcodeRequest;
import com.galvonex.model.InnerGroupQrcodeResponse;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ServerException;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A request of the app goes to the server through NetManager; its parsed result or mapped error comes back on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class NetManagerJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aGroupsQrCodeIsFetchedAndAnUnknownGroupFailsWithTheServersError() throws Exception {
        server.addGroup("g1", "Sales", 2);
        List<Object> got = new ArrayList<>();
        for (String groupId : new String[]{"g1", "nope"}) {
            InnerGroupQrcodeRequest request = new InnerGroupQrcodeRequest(new Response.ResponseCallback<InnerGroupQrcodeResponse>() {
                @Override
                protected void onSuccess(InnerGroupQrcodeResponse data) {
                    got.add(Looper.myLooper() == Looper.getMainLooper() ? data : "off the main thread");
                }

                @Override
                protected void onFail(NetworkException e) {
                    got.add(e);
                }
            });
            request.setGroupId(groupId);
            NetManager.getInstance().enqueue(request);
            for (long end = System.currentTimeMillis() + 60_000; got.size() < (groupId.equals("g1") ? 1 : 2) && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
        InnerGroupQrcodeResponse qrcode = (InnerGroupQrcodeResponse) got.get(0);
        assertEquals(server.url() + "/join?qrcode=qg1", qrcode.getUrl());
        assertEquals("Sales", qrcode.getDesc());
        assertEquals(7, qrcode.getValidDays());
        assertTrue(got.get(1) instanceof ServerException);
        assertEquals(1, ((ServerException) got.get(1)).getErrorCode());
        assertEquals("no group nope", ((ServerException) got.get(1)).getErrorMessage());
    }
}
