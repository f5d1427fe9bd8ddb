package com.melvenix.android.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CountDownHelperTest {

    @Test
    public void aCountdownCancelledRightAfterItsStartNeverFinishes() {
        int[] finished = {0};
        CountDownHelper helper = new CountDownHelper();
        helper.startCountDown(1000, new CountDownHelper.CountDownListener() {
            public void onTick2(long secondsLeft) { }
            public void onFinish2() { finished[0]++; }
        });
        helper.cancelTimer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, finished[0]);
    }
}
