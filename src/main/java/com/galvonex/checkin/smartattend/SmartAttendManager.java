/*
 * A lazily created singleton polls once a minute on the main thread. While its reporting flag is
 * set, it asks LocationReporter for a report when server time is within five minutes before the
 * work start time or after the work end time. The poll loop is a self-rescheduling Handler message
 * whose obj is the activity handed to each report.
 */
package com.galvonex.checkin.smartattend;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melvenix.android.util.DateUtils2;
import com.galvonex.checkin.homepage.model.DailyAttendPersistenceModel;
import com.galvonex.checkin.location2.LocationRequester;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.NetworkSdkContext;

import java.util.concurrent.atomic.AtomicBoolean;

public class SmartAttendManager {

    private static final String TAG = "SmartAttendManager";
    private static final int WHAT_QUERY = 4097;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile SmartAttendManager instance;
    private AtomicBoolean reporting = new AtomicBoolean(false);
    /**
     * -1 means unset; a window is checked only for a positive time.
     */
    private long startWorkTime = -1L, endWorkTime = -1L;

    private LocationRequester reportSender = new LocationRequester();

    private SmartAttendManager() {
    }

    public static SmartAttendManager getInstance() {
        if (instance == null) {
            synchronized (SmartAttendManager.class) {
                if (instance == null) {
                    instance = new SmartAttendManager();
                }
            }
        }
        return instance;
    }

    public void onFetchWorkTimeFail(DailyAttendPersistenceModel task) {
        Logger2.debug(TAG, "fetchUserWorkTime fail:not feature support.");
    }

    /**
     * Bound to the main looper, so handleQuery and the reports it starts run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_QUERY) {
                handleQuery(msg);
            }
        }
    };

    // Reschedules itself every minute and checks whether a report is due.
    private void handleQuery(Message msg) {
        Logger2.debug(TAG, "query time =" + DateUtils2.formatTimestamp(System.currentTimeMillis()));
        // Clearing pending queries first keeps a single minute timer, however often a query is
        // posted.
        mHandler.removeMessages(WHAT_QUERY);
        Message m = mHandler.obtainMessage(WHAT_QUERY, msg.obj);
        mHandler.sendMessageDelayed(m, 60_000L);
        // The next query is scheduled even without an activity, so the loop keeps running.
        if (msg.obj != null) {
            reportLocationIfNeeded((Activity) msg.obj);
        }
    }

    private void reportLocationIfNeeded(Activity activity) {
        if (!reporting.get()) return;
        long now = NetworkSdkContext.getInstance().getServerTime();
        // The start and end checks are independent. For example, with the start at 09:00 server
        // time, a poll at 08:57 is 180,000 ms before it and triggers a report.
        if (startWorkTime > 0 && TimeWindowUtils.isStartWithinWindow(now, startWorkTime)) {
            LocationReporter.reportLocation(reportSender, activity, true);
            Logger2.debug(TAG, "send StartWork Location report =" + DateUtils2.formatTimestamp(now));
        }
        if (endWorkTime > 0 && TimeWindowUtils.isEndWithinWindow(now, endWorkTime)) {
            LocationReporter.reportLocation(reportSender, activity, true);
            Logger2.debug(TAG, "send EndWork Location report =" + DateUtils2.formatTimestamp(now));
        }
    }

}
