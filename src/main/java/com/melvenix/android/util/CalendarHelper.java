package com.melvenix.android.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.cache.TagRingCacheItem;
import com.melvenix.android.domain.CalendarEvent;
import com.melvenix.android.domain.MarkInfo;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Reminders for marked messages, kept as events in the device calendar. A mark's event id is
 * stored in the mark and in the tag ring cache.
 */
public class CalendarHelper {

    private static final int REQUEST_CALENDAR_PERMISSION = 11;
    /** Reminders set for a coming day ring at this hour. */
    private static final int MORNING_HOUR = 9;
    private static final long EVENT_LENGTH = 30 * 60 * 1000L;

    public static boolean hasCalendarPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when the calendar may be used; otherwise asks for the permission and gives false. */
    public static boolean checkCalendarPermission(Activity activity) {
        if (hasCalendarPermission(activity)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR}, REQUEST_CALENDAR_PERMISSION);
        return false;
    }

    /** The "later" reminder: the next full hour at least an hour from now. */
    public static long getTodayTime(Calendar now) {
        Calendar c = (Calendar) now.clone();
        c.add(Calendar.HOUR_OF_DAY, 1);
        if (c.get(Calendar.MINUTE) > 0 || c.get(Calendar.SECOND) > 0 || c.get(Calendar.MILLISECOND) > 0) {
            c.add(Calendar.HOUR_OF_DAY, 1);
        }
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** True when the "later" reminder already falls on the next day. */
    public static boolean isAfter(Calendar now) {
        Calendar later = Calendar.getInstance(now.getTimeZone());
        later.setTimeInMillis(getTodayTime(now));
        return later.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)
                || later.get(Calendar.YEAR) != now.get(Calendar.YEAR);
    }

    public static long getTomorrowTime(Calendar now) {
        Calendar c = morningOf(now);
        c.add(Calendar.DAY_OF_YEAR, 1);
        return c.getTimeInMillis();
    }

    /** Monday of the coming week; on a Monday, the one a week away. */
    public static long getNextMondayTime(Calendar now) {
        Calendar c = morningOf(now);
        do {
            c.add(Calendar.DAY_OF_YEAR, 1);
        } while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
        return c.getTimeInMillis();
    }

    public static long getEndTime(long startTime) {
        return startTime + EVENT_LENGTH;
    }

    private static Calendar morningOf(Calendar now) {
        Calendar c = (Calendar) now.clone();
        c.set(Calendar.HOUR_OF_DAY, MORNING_HOUR);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * Writes the mark as an event with an alert at its start into the first calendar of the
     * device, remembers the event for the mark and closes the screen. Without a calendar nothing
     * is written.
     */
    public static void addCalendarEvent(Activity activity, long startTime, long endTime, MarkInfo markInfo) {
        long calendarId = firstCalendarId(activity);
        if (calendarId < 0) {
            SafeToast.showShortToast(activity, R.string.mark_calendar_none);
            return;
        }
        CalendarEvent event = markInfo.changeToCalendarModel();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, event.title);
        values.put(CalendarContract.Events.DESCRIPTION, event.description);
        values.put(CalendarContract.Events.DTSTART, startTime);
        values.put(CalendarContract.Events.DTEND, endTime);
        values.put(CalendarContract.Events.HAS_ALARM, 1);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri uri = activity.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        if (uri == null) {
            SafeToast.showShortToast(activity, R.string.mark_calendar_none);
            return;
        }
        long eventId = ContentUris.parseId(uri);
        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
        reminder.put(CalendarContract.Reminders.MINUTES, 0);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        activity.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        remember(markInfo, String.valueOf(eventId));
        SafeToast.showShortToast(activity, R.string.mark_calendar_set);
        activity.finish();
    }

    /** Opens the calendar's own editor with the mark's title and description filled in. */
    public static void openCalendarEditor(Activity activity, CalendarEvent event, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
        intent.putExtra(CalendarContract.Events.TITLE, event.title);
        intent.putExtra(CalendarContract.Events.DESCRIPTION, event.description);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * After the calendar changed from the editor: the newest event with the mark's title becomes
     * the mark's reminder.
     */
    public static void handleCalendarChanged(Activity activity, MarkInfo markInfo) {
        String title = markInfo.changeToCalendarModel().title;
        if (TextUtils.isEmpty(title)) {
            return;
        }
        Cursor c = activity.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID}, CalendarContract.Events.TITLE + "=?",
                new String[]{title}, CalendarContract.Events._ID + " DESC");
        if (c == null) {
            return;
        }
        try {
            if (c.moveToFirst()) {
                remember(markInfo, String.valueOf(c.getLong(0)));
            }
        } finally {
            c.close();
        }
    }

    private static void remember(MarkInfo markInfo, String eventId) {
        markInfo.calendarId = eventId;
        TagRingCacheItem.update(markInfo.tagId, eventId);
    }

    private static long firstCalendarId(Context context) {
        Cursor c = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, CalendarContract.Calendars._ID);
        if (c == null) {
            return -1;
        }
        try {
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }
}
