/*
 * Checks that screen sharing can be turned on only inside a room. Before login and joining, the
 * request fails and sharing stays off. After login and joinRoom3 it turns on and then off again.
 * Each callback appends "name:ok" or "name:fail" to results in call order. The @After method
 * leaves the room and logs out, so the singleton manager starts clean for the next test.
 */
package com.galvonex.meeting.av.helper.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvonex.meeting.av.callback.AvEmptyState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeetingAvManagerTest {

    private final List<String> results = new ArrayList<>();

    private AvEmptyState recorder(final String name) {
        return new AvEmptyState() {
            @Override
            public void onComplete() {
                results.add(name + ":ok");
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                results.add(name + ":fail");
            }
        };
    }

    @After
    public void leave() {
        MeetingAvManager.getInstance().leaveRoom();
        // Passes a null callback because cleanup records no result.
        MeetingAvManager.getInstance().logout(null);
    }

    @Test
    public void screenShareIsOnOnlyWhileTheRoomAllowsIt() {
        MeetingAvController manager = MeetingAvManager.getInstance();
        manager.enableScreenShare(true, recorder("outside"));
        assertFalse(manager.isScreenSharing());

        manager.login("u1", "sig", recorder("login"));
        manager.joinRoom3(7, "u1", "LiveMaster", true, false, recorder("join"));
        manager.enableScreenShare(true, recorder("share"));
        assertTrue(manager.isScreenSharing());
        manager.enableScreenShare(false, recorder("stop"));
        assertFalse(manager.isScreenSharing());

        // The string also checks the order of results: the only failure is the share request made
        // before login.
        assertEquals("[outside:fail, login:ok, join:ok, share:ok, stop:ok]", results.toString());
    }
}
