package com.melvenix.android.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityUtilsTest {

    @Test
    public void aLinkAroundAMentionMergesIntoOneSortedRange() {
        ResourceUtils.setContext(RuntimeEnvironment.getApplication());
        // "hi @ann see x.com/@bob/p ok": mentions at 3-7 and 18-22, then a link at 12-25 around one
        List<ActivityUtils.TextRange> ranges = new ArrayList<>();
        ActivityUtils.addRange(ranges, 3, 7);
        ActivityUtils.addRange(ranges, 18, 22);
        ActivityUtils.addRange(ranges, 12, 25);
        ActivityUtils.addRange(ranges, 0, 1);
        assertEquals(3, ranges.size());
        assertEquals(0, ranges.get(0).start);
        assertEquals(3, ranges.get(1).start);
        assertEquals(12, ranges.get(2).start);
        assertEquals(25, ranges.get(2).end);
    }
}
