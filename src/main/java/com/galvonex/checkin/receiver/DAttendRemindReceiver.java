package com.galvonex.checkin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alnedex.im.R;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.ui.notification.NotificationCenter;
import com.melvenix.android.ui.notification.NotificationConstants;
import com.galvonex.checkin.utils.SignRemindUtils;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.galvonex.log.Logger2;
import com.galvonex.ui.activity.focuspush.FocusPushUtils;

import java.util.Calendar;

/**
 * Desc 签到提醒时间提醒receiver
 */

public class DAttendRemindReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A reminder stored at the current minute or one beside it is shown as the remind notification.
		if (shouldRemind()) {
			PushMessage message = new PushMessage();
			message.mode = 9;
			message.title = context.getString(R.string.checkin_sign_remind);
			SignRemindUtils.handleRemindPush(context, message);
		}
	}

	/**
	 * @param minutes 相对于当前的时间
	 */
	private String getRemindTime(int minutes) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MINUTE,minutes);
		int h = calendar.get(Calendar.HOUR_OF_DAY);
		int m = calendar.get(Calendar.MINUTE);
		Logger2.d("DAttendAlarmManager", "收到提醒："+ DateUtils.formatDateTime(calendar.getTime()));
		return FocusPushUtils.formatTime(h, m);
	}

	/**
	 * 判断当前时间及前后一分钟内是否有提醒
	 */
	private boolean shouldRemind() {
		// Probing the current minute and its neighbours tolerates an alarm that fires up to a
		// minute early or late.
		String currentTime = getRemindTime(0);
		String laterOneMinute = getRemindTime(1);
		String beforeOneMinute = getRemindTime(-1);
		return SignRemindUtils.hasRemindAt(currentTime) || SignRemindUtils.hasRemindAt(laterOneMinute) || SignRemindUtils.hasRemindAt(beforeOneMinute);
	}

	/**
	 * 取消提醒notification
	 */
	public static void cancelRemindNotification(){
		// The id must match the id used when the remind notification was posted, or this cancels
		// nothing.
		NotificationCenter.getInstance().cancelNotification(NotificationConstants.REMIND_NOTIFICATION_ID);
	}
}
