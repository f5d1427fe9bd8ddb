/*
 * Reads the device calendar provider through the app context's content resolver. buildAgenda
 * collects event occurrences between two times, optionally limited to chosen calendars.
 * getAccounts lists the calendars with their owning accounts. Both methods always return a bean,
 * even after a RuntimeException, keeping whatever rows were read before it, and both record the
 * failure in CalendarSettings.
 */
package com.galvonex.agenda;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.galvonex.agenda.model.AccountListBean;
import com.galvonex.agenda.model.AgendaUploadBean;
import com.melvenix.android.data.prefs.settings.CalendarSettings;
import com.melvenix.android.util.ResourceUtils;

import java.util.List;

/**
 * Reads the device calendar for light apps. A failed read stores status 1 in
 * {@link CalendarSettings} (0 is success, 5 is a denied permission).
 */
public final class AgendaManager {
    /**
     * Shared instance; the private constructor keeps other classes from creating more.
     */
    private static final AgendaManager INSTANCE = new AgendaManager();

    public static AgendaManager getInstance() {
        return INSTANCE;
    }

    private AgendaManager() {
    }

    public AgendaUploadBean buildAgenda(List<String> calendarIds, long startMillis, long endMillis) {
        AgendaUploadBean bean = new AgendaUploadBean();
        bean.startDate = startMillis;
        bean.endDate = endMillis;
        // The Instances URI takes begin and then end millis as path segments. Each occurrence of a
        // recurring event in that window is its own row, so one EVENT_ID can appear several times.
        Uri.Builder uri = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(uri, startMillis);
        ContentUris.appendId(uri, endMillis);
        // The order of this array fixes the cursor indexes read below: 0 is EVENT_ID, 1
        // CALENDAR_ID, 5 BEGIN, 6 END and 7 ALL_DAY.
        String[] cols = {CalendarContract.Instances.EVENT_ID, CalendarContract.Instances.CALENDAR_ID,
                CalendarContract.Instances.TITLE, CalendarContract.Instances.EVENT_LOCATION,
                CalendarContract.Instances.DESCRIPTION, CalendarContract.Instances.BEGIN,
                CalendarContract.Instances.END, CalendarContract.Instances.ALL_DAY};
        // try-with-resources closes the cursor on every path; query may return null, and then the
        // loop is skipped and no close happens.
        try (Cursor c = resolver().query(uri.build(), cols, null, null,
                CalendarContract.Instances.BEGIN + " ASC")) {
            while (c != null && c.moveToNext()) {
                String calendarId = c.getString(1);
                // A null or empty list keeps every calendar. With ids ["3"], only rows whose
                // CALENDAR_ID reads "3" are kept.
                if (calendarIds != null && !calendarIds.isEmpty() && !calendarIds.contains(calendarId)) {
                    continue;
                }
                AgendaUploadBean.Event e = new AgendaUploadBean.Event();
                e.id = c.getString(0);
                e.calendarId = calendarId;
                e.title = c.getString(2);
                e.location = c.getString(3);
                e.description = c.getString(4);
                e.start = c.getLong(5);
                e.end = c.getLong(6);
                // ALL_DAY is an integer flag; any non-zero value counts as all-day.
                e.allDay = c.getInt(7) != 0;
                bean.events.add(e);
            }
        } catch (RuntimeException e) {
            // Events added before the failure stay in the bean, so the caller gets a partial list
            // rather than none.
            CalendarSettings.setStatus(1);
        }
        return bean;
    }

    public AccountListBean getAccounts() {
        AccountListBean bean = new AccountListBean();
        String[] cols = {CalendarContract.Calendars._ID, CalendarContract.Calendars.ACCOUNT_NAME,
                CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME};
        try (Cursor c = resolver().query(CalendarContract.Calendars.CONTENT_URI, cols, null, null, null)) {
            while (c != null && c.moveToNext()) {
                AccountListBean.Account a = new AccountListBean.Account();
                a.calendarId = c.getString(0);
                a.accountName = c.getString(1);
                a.accountType = c.getString(2);
                a.displayName = c.getString(3);
                bean.accounts.add(a);
            }
        } catch (RuntimeException e) {
            // Calendars read before the failure are still returned, and status 1 is stored through
            // the permission status setter.
            CalendarSettings.setCalendarPermissionStatus(1);
        }
        return bean;
    }

    private static ContentResolver resolver() {
        return ResourceUtils.getContext().getContentResolver();
    }
}
