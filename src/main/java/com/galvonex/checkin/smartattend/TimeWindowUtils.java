/*
 * Tests whether server time lies in the 300,000 ms (five minutes) before a start time or after an
 * end time, both ends included.
 */
package com.galvonex.checkin.smartattend;

class TimeWindowUtils {

    private static final long TIME_WINDOW = 300000L;

    static boolean isStartWithinWindow(long serverMills, long startTime) {
        long deltaStart = startTime - serverMills;
        return deltaStart <= TIME_WINDOW && deltaStart >= 0;
    }

    static boolean isEndWithinWindow(long serverMills, long endTime) {
        long deltaEnd = serverMills - endTime;
        return deltaEnd <= TIME_WINDOW && deltaEnd >= 0;
    }
}
