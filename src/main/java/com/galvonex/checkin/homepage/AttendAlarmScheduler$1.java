/*
 * Handles the result of a reminder fetch: on success it replaces the stored reminder table with
 * the returned list, creates default reminders once if the list is empty, and may then ask the
 * scheduler to re-arm alarms; failures are ignored.
 */
package com.galvonex.checkin.homepage;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.checkin.data.database.DASignRemindHelper;
import com.galvonex.checkin.domain.SignRemindNewInfo;
import com.galvonex.checkin.utils.SignRemindUtils;

import java.util.List;

/**
 * 考勤闹钟提醒
 */

 class AttendAlarmScheduler$1 implements SignRemindUtils.RemindCallback {

    /**
     * When true, a stored non-empty result, or an empty one after defaults were already created,
     * is followed by scheduleReminders.
     */
    boolean reschedule;
    AttendAlarmScheduler scheduler;

    @Override
    public void onRemindSucceeded(int requestCode, SignRemindNewInfo info, List<SignRemindNewInfo> signRemindInfoList) {
        if (ResourceUtils.isCollectionEmpty(signRemindInfoList)) {
            DASignRemindHelper.getInstance().deleteAll();
            // The admin flag limits default creation to once, and the scheduler is passed as the
            // callback for that creation; the return skips rescheduling here.
            if (!AppAdminChecker.isCreateDefaultReminders()) {
                AppAdminChecker.setCreateDefaultReminders(true);
                SignRemindUtils.createDefaultReminds(scheduler);
                return;
            }
        } else {
            // A non-empty list marks defaults as handled so they are not created later, then fully
            // replaces the stored rows.
            AppAdminChecker.setCreateDefaultReminders(true);
            DASignRemindHelper.getInstance().deleteAll();
            DASignRemindHelper.getInstance().bulkInsert(signRemindInfoList);
        }
        if (reschedule) {
            scheduler.scheduleReminders(MelvenixApplication.getContext());
        }
    }

    @Override
    public void onRemindFailed(int requestCode, SignRemindNewInfo info, String msg) {
    }
}
