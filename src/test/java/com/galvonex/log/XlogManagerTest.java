/*
 * Checks Logger2's output through Robolectric's captured logcat. A channel write becomes one ERROR
 * line under the channel's tag. Debug messages appear under a "-debug" tag only while the static
 * DEBUG flag is on.
 */
package com.galvonex.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XlogManagerTest {

    @Test
    public void channelLineIsWrittenAtErrorLevelUnderTheChannelTag() {
        // The captured log is shared across tests, so it is cleared first.
        ShadowLog.clear();
        Logger2.writeToChannel("yzj-im", "socket reconnected");

        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("yzj-im");
        assertEquals(1, items.size());
        assertEquals(Log.ERROR, items.get(0).type);
        // "write = <time> <channel> <file name> <content>"
        assertTrue(items.get(0).msg.matches(
                "write = \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} yzj-im  socket reconnected\n"));
    }

    @Test
    public void debugMessagesAreDroppedUnlessDebugIsOn() {
        ShadowLog.clear();
        Logger2.DEBUG = false;
        Logger2.logDebugMessage("im", "hidden");
        Logger2.DEBUG = true;
        Logger2.logDebugMessage("im", "shown");
        // DEBUG is static, so it is reset to false for later tests.
        Logger2.DEBUG = false;

        assertTrue(ShadowLog.getLogsForTag("im").isEmpty());
        // The debug line goes to the tag with "-debug" appended, not to the tag itself.
        assertEquals("shown", ShadowLog.getLogsForTag("im-debug").get(0).msg);
    }
}
