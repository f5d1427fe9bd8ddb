/*
 * Runs a nightly retry of failed check-in uploads: scheduleDailyRescue sets a wake-up alarm for
 * 22:00 in GMT+8, and when it fires onReceive asks AttendUploadManager to upload every failed
 * record. Before scheduling, cancelRescueAlarm cancels two PendingIntents: the one rebuilt from
 * the same intent and the one stored in AttendUploadManager. setRescueAlarm then stores the new
 * one there, so the old alarm is replaced rather than added to.
 */
package com.galvonex.checkin.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.galvonex.checkin.homepage.AttendUploadManager;
import com.galvonex.log.Logger2;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Desc 签到补救 延迟任务接收者
 */

public class DAttendRescueReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger2.d("DAttendRescueReceiver","received push at:"+DateUtils.formatDefaultDateTime(new Date(System.currentTimeMillis())));
		AttendUploadManager.getInstance().uploadAllFailureAttend(null);
	}


	/**
	 * 设置每晚10点的定时任务
	 * @param force 为true时直接设置到第二天
	 */
	public static void scheduleDailyRescue(Context context,boolean force) {
		//每天晚上10点
		Calendar aimCalendar = Calendar.getInstance();
		long now = System.currentTimeMillis();
		aimCalendar.setTimeInMillis(now);
		// The zone is set after the instant, so the field sets below pick 22:00 on the GMT+8
		// calendar day whatever the device zone is.
		aimCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		aimCalendar.set(Calendar.HOUR_OF_DAY,22);
		aimCalendar.set(Calendar.MINUTE,0);
		aimCalendar.set(Calendar.SECOND,0);
		aimCalendar.set(Calendar.MILLISECOND,0);
		long targetTime = aimCalendar.getTimeInMillis();
		// Example: at 23:30 GMT+8 today's 22:00 has passed, so the target moves to 22:00 the next
		// day; with force the next day is used even at 09:00.
		if (now>targetTime||force){
			//当前时间已过提醒点,则第二天提醒
			aimCalendar.setTimeInMillis(targetTime+ AlarmManager.INTERVAL_DAY);
			aimCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			aimCalendar.set(Calendar.HOUR_OF_DAY, 22);
			aimCalendar.set(Calendar.MINUTE, 0);
			aimCalendar.set(Calendar.SECOND, 0);
			aimCalendar.set(Calendar.MILLISECOND, 0);
			targetTime = aimCalendar.getTimeInMillis();
		}

		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (alarm != null) {
			cancelRescueAlarm(context,alarm);
			Intent intent = new Intent(context, DAttendRescueReceiver.class);
			intent.setAction("com.galvonex.attend.rescue");
			// Request code 0, this action and FLAG_UPDATE_CURRENT match the PendingIntent that
			// cancelRescueAlarm builds, so that method can cancel it.
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			if (pi != null) {
				setRescueAlarm(alarm,targetTime,pi);
			}
		}
	}

	/**
	 * 设置下次闹钟
	 */
	private static void setRescueAlarm(AlarmManager alarmManager, long miliseconds, PendingIntent pi) {
		try {
			// Picks the alarm call by SDK level: from M on the alarm may fire while the device is
			// idle in Doze; below that it uses an exact wake-up alarm or a plain one.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, miliseconds, pi);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				alarmManager.setExact(AlarmManager.RTC_WAKEUP, miliseconds, pi);
			} else {
				alarmManager.set(AlarmManager.RTC_WAKEUP, miliseconds, pi);
			}
			Logger2.d("DAttendRescueReceiver","设置下一次每晚10点定时任务时间为:"+DateUtils.formatDefaultDateTime(new Date(miliseconds)));
			// Stored only after the alarm call succeeds, so cancelRescueAlarm can cancel it later;
			// an exception skips this step and is only printed.
			AttendUploadManager.getInstance().setPendingIntent(pi);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void cancelRescueAlarm(Context context,AlarmManager alarmManager) {
		if (alarmManager != null) {
			try {
				Intent next = new Intent(context, DAttendRescueReceiver.class);
				next.setAction("com.galvonex.attend.rescue");
				PendingIntent pi = PendingIntent.getBroadcast(context, 0, next, PendingIntent.FLAG_UPDATE_CURRENT);
				if (pi != null) {
					alarmManager.cancel(pi);
					pi.cancel();
				}
				PendingIntent newPI = AttendUploadManager.getInstance().getPendingIntent();
				if (newPI!=null){
					alarmManager.cancel(newPI);
					newPI.cancel();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}



}
