package com.oplus.ortc.videocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.oplus.ortc.engine.def.AuthInfo;
import com.oplus.ortc.engine.def.RoomConnectState;
import com.oplus.ortc.engine.def.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoCallEngineTest {

    private final List<String> events = new CopyOnWriteArrayList<>();

    private final VideoCallListener listener = (VideoCallListener) Proxy.newProxyInstance(
            VideoCallListener.class.getClassLoader(), new Class<?>[]{VideoCallListener.class},
            (proxy, method, args) -> {
                events.add(method.getName().equals("onRoomConnectStateChanged")
                        ? String.valueOf(args[0]) : method.getName());
                return null;
            });

    private static void idleAll() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
    }

    @Test
    public void enteringARoomConnectsTheCallAndLeavingClosesIt() {
        VideoCallParameters params = new VideoCallParameters();
        params.setSelfUserInfo(new UserInfo());
        VideoCallEngine engine = VideoCallEngine.create(RuntimeEnvironment.getApplication(), params, listener);
        assertFalse(engine.setMicEnable(true));

        engine.enterRoom(new AuthInfo("token", "1", "sign"), "room-1");
        idleAll();
        assertEquals("[CONNECTING, CONNECTED, onUserJoined]", events.toString());
        assertTrue(engine.setMicEnable(true));
        assertEquals(1, engine.getUserCount());

        engine.leaveRoom();
        idleAll();
        assertEquals(RoomConnectState.CLOSED, engine.getConnectionState());
        assertEquals("[CONNECTING, CONNECTED, onUserJoined, CLOSED]", events.toString());
        engine.destroy();
    }
}
