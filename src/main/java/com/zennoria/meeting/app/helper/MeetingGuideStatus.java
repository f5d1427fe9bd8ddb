/*
 * Records three one-time guide flags as bits 0 to 2 of one int kept in AppPrefs under
 * "meeting_guide_status". Each checker shifts and masks its bit, and each setter ORs the bit into
 * the stored value, so no bit is ever cleared here.
 */
package com.zennoria.meeting.app.helper;

import com.melvenix.android.data.prefs.AppPrefs;

public class MeetingGuideStatus {

    public static final int GUIDE_0 = 0;
    public static final int GUIDE_1 = 1;
    public static final int GUIDE_2 = 2;

    public static boolean isGuideFlag2Set() {
        return isGuideFlagSet(GUIDE_2);
    }

    public static void setGuideFlag2() {
        setGuideFlag(GUIDE_2);
    }

    public static boolean isGuideFlag0Set() {
        return isGuideFlagSet(GUIDE_0);
    }

    public static void setGuideFlag0() {
        setGuideFlag(GUIDE_0);
    }

    public static boolean isGuideFlag1Set() {
        return isGuideFlagSet(GUIDE_1);
    }

    public static void setGuideFlag1() {
        setGuideFlag(GUIDE_1);
    }

    private static boolean isGuideFlagSet(int guideFlag) {
        // With a stored value of 5 (binary 101), flags 0 and 2 read as set and flag 1 does not.
        return ((getStatus() >> guideFlag) & 1) == 1;
    }

    private static void setGuideFlag(int guideFlag) {
        setStatus(getStatus() | (1 << guideFlag));
    }

    private static int getStatus() {
        // Defaults to 0, meaning all flags are clear.
        return AppPrefs.getInstance().getIntValue("meeting_guide_status", 0);
    }

    private static void setStatus(int status) {
        AppPrefs.getInstance().putInt("meeting_guide_status", status);
    }
}
