package com.galvonex.checkin.homepage.model;

import android.app.Activity;

import com.galvonex.checkin.homepage.AttendAlarmScheduler;

/**
 * Work the check-in home page does each time it comes back to the front.
 */
class HomePageResumeHelper {

    private HomePageResumeHelper() {
    }

    /**
     * The sign reminders may have been changed meanwhile, so their alarms are set again from the
     * stored reminders.
     */
    static void onResume(Activity activity) {
        AttendAlarmScheduler.getInstance().scheduleReminders(activity.getApplicationContext());
    }
}
