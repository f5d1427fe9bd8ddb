/*
 * Tests FocusPushUtils' stored state and work-time strings, which rest on MMKV. The test instance
 * subscribes to the default EventBus and records each FocusPushStateEvent's isOpen flag in order.
 * That shows what broadcastStateChange posts for the current state.
 */
package com.galvonex.ui.activity.focuspush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvonex.ui.activity.focuspush.event.FocusPushStateEvent;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FocusPushUtilsTest {

    /**
     * Filled by onState in posting order. The meeting test expects exactly true, then false.
     */
    private final List<Boolean> events = new ArrayList<>();

    @Subscribe
    public void onState(FocusPushStateEvent event) {
        events.add(event.isOpen);
    }

    @Test
    public void meetingStateIsKeptBroadcastAndCleared() {
        // MMKV must be initialized before use. Each test does this itself because either test may
        // run first.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
        // Unregistering in finally removes this instance from the default bus even when an
        // assertion fails, so it does not receive later events.
        try {
            FocusPushUtils.saveState("meeting");
            FocusPushUtils.saveReminder(0L);
            assertTrue(FocusPushUtils.isMeetingActive());
            assertFalse(FocusPushUtils.isOffWorkActive());
            // The flag comes from the stored state, so this broadcast is true while "meeting" is
            // stored and false after clearState.
            FocusPushUtils.broadcastStateChange(FocusPushUtils.isActiveState(FocusPushUtils.getState()));

            FocusPushUtils.clearState();
            assertFalse(FocusPushUtils.isMeetingActive());
            FocusPushUtils.broadcastStateChange(FocusPushUtils.isActiveState(FocusPushUtils.getState()));
            assertEquals(List.of(true, false), events);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void workingDaysKeepTheirHoursWhenMerged() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // The stored string is day digits, a comma and a start-end range: here days 12345 from
        // 09:00 to 17:30.
        FocusPushUtils.saveWorkDays("12345,09:00-17:30");
        assertEquals("12345", FocusPushUtils.getWorkTimeStart(FocusPushUtils.getWorkTime()));
        assertEquals("17:30", FocusPushUtils.getCurrentWorkTimeEnd());
        // With true, the stored hours are appended to the new days, giving "135,09:00-17:30". With
        // false, only the days come back.
        assertEquals("135,09:00-17:30", FocusPushUtils.mergeWorkTime(true, "135"));
        assertEquals("135", FocusPushUtils.mergeWorkTime(false, "135"));
    }
}
