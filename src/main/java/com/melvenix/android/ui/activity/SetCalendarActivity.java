/*
 * Lets the user attach a reminder for the MarkInfo passed in the launching intent to the system
 * calendar. Each onResume checks calendar permission and shows either the preset options or a
 * permission prompt. A preset click computes a start time through CalendarHelper, derives the end
 * time and adds the event directly. The custom option registers calendarObserver on the calendar
 * events URI and opens the calendar editor with request code 10. The observer is unregistered when
 * that request returns or when the activity is destroyed.
 */
package com.melvenix.android.ui.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view2.SettingItemView;
import com.melvenix.android.util.CalendarHelper;
import com.melvenix.android.util.DateUtils2;
import com.melvenix.android.util.TrackUtils;
import com.alnedex.im.R;
import com.galvonex.imsdk.push.PushManager2;

import java.util.Calendar;

/**
 * 创建提醒
 */
public class SetCalendarActivity extends SwipeBackActivity implements
		View.OnClickListener {

	private SettingItemView afterItem;

	private SettingItemView tomorrowItem;

	private SettingItemView nextWeekItem;

	private SettingItemView userDefinedItem;

	private View permissionView;
	
	private  TextView openPermissionText;

	/**
	 * Read from the "bundle_key_markinfo" extra; the activity finishes if it is absent.
	 */
	private MarkInfo markInfo = null;

	/**
	 * Assigned only in onResume when permission is held, and used only to build the label of the
	 * "after" item.
	 */
	private Calendar mCalendar = null;

	/**
	 * Start and end time of the last preset chosen; endTime is always derived from startTime
	 * through getEndTime.
	 */
	private long startTime;

	private long endTime;

	/**
	 * Cached in onCreate so the same resolver registers and unregisters calendarObserver.
	 */
	private ContentResolver contentResolver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_set_calendar);
		initActionBar(this);
		// finish() inside initMarkInfo only schedules the close, so the view lookups below still
		// run even without a MarkInfo.
		initMarkInfo(getIntent());
		contentResolver = getContentResolver();
		afterItem = (SettingItemView) findViewById(R.id.set_calendar_after);
		tomorrowItem = (SettingItemView) findViewById(R.id.set_calendar_tomorrow);

		nextWeekItem = (SettingItemView) findViewById(R.id.set_calendar_nextweek);
		userDefinedItem = (SettingItemView) findViewById(R.id.set_calendar_userdefined);
		permissionView = findViewById(R.id.set_calendar_permission);
		openPermissionText = (TextView) findViewById(R.id.open_calendar_permission);
		
		// Only the permission link gets a listener here; the option listeners are attached in
		// onResume once permission is confirmed.
		openPermissionText.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so returning after granting permission elsewhere replaces the
		// prompt with the options.
		if(CalendarHelper.hasCalendarPermission(this)){
			permissionView.setVisibility(View.GONE);
			openPermissionText.setVisibility(View.GONE);
			afterItem.setVisibility(View.VISIBLE);
			userDefinedItem.setVisibility(View.VISIBLE);
			afterItem.setOnClickListener(this);
			tomorrowItem.setOnClickListener(this);
			nextWeekItem.setOnClickListener(this);
			userDefinedItem.setOnClickListener(this);
			mCalendar = Calendar.getInstance();
			
			afterItem.setIcon(R.drawable.mark_tip_today);
			afterItem.setArrowStatus(View.GONE);
			afterItem.setDownLineStatus(View.VISIBLE);
			// When isAfter is true the key is the plain "after" text; otherwise that text is
			// wrapped in the calendar_today format, and the time value below gets the same prefix.
			boolean isAfter = CalendarHelper.isAfter(mCalendar);
			String key = isAfter ? getString(R.string.calendar_after) : getString(R.string.calendar_today,
					getString(R.string.calendar_after));
			afterItem.setKey(key);
			String value = DateUtils2.formatTimeOnly(DateUtils2.formatTimestamp(CalendarHelper
					.getTodayTime(mCalendar)));
			if (!isAfter) {
				value = getString(R.string.calendar_today, " " + value);
			}
			afterItem.setValue(value);
			afterItem.setDownLineStatus(View.VISIBLE);
			
			userDefinedItem.setIcon(R.drawable.mark_tip_select);
			userDefinedItem.setArrowStatus(View.VISIBLE);
			userDefinedItem.setDownLineStatus(View.GONE);
			userDefinedItem.setKey(getString(R.string.calendar_userdefined));
			userDefinedItem.setValueStatus(View.GONE);
		}else{
			permissionView.setVisibility(View.VISIBLE);
			afterItem.setVisibility(View.GONE);
			userDefinedItem.setVisibility(View.GONE);
		}
			
	}

	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(R.string.title_set_calendar);
	}

	private void initMarkInfo(Intent intent) {
		if (intent == null) {
			finish();
			return;
		}
		markInfo = (MarkInfo) intent
				.getSerializableExtra("bundle_key_markinfo");
		if (markInfo == null) {
			finish();
			return;
		}
	}

	@Override
	public void onClick(View v) {
		// Every click, including the permission link, goes through this check first and does
		// nothing further when it reports false.
		if(!CalendarHelper.checkCalendarPermission(this)){
			 return;
		}
		switch (v.getId()) {
		case R.id.set_calendar_after:
			// 今天
			TrackUtils.traceEvent("mark_set_alarm", "today");
			// A fresh Calendar is taken at click time rather than reusing mCalendar, so the time
			// reflects the moment of the click.
			startTime = CalendarHelper.getTodayTime(Calendar
					.getInstance());
			endTime = CalendarHelper.getEndTime(startTime);
			CalendarHelper.addCalendarEvent(this, startTime, endTime, markInfo);
			break;
		case R.id.set_calendar_tomorrow:
			// 明天
			TrackUtils.traceEvent("mark_set_alarm", "tomorrow");
			startTime = CalendarHelper.getTomorrowTime(Calendar
					.getInstance());
			endTime = CalendarHelper.getEndTime(startTime);
			CalendarHelper.addCalendarEvent(this, startTime, endTime, markInfo);
			break;
		case R.id.set_calendar_nextweek:
			// 下周一
			TrackUtils.traceEvent("mark_set_alarm", "next_monday");
			startTime = CalendarHelper.getNextMondayTime(Calendar
					.getInstance());
			endTime = CalendarHelper.getEndTime(startTime);
			CalendarHelper.addCalendarEvent(this, startTime, endTime, markInfo);
			break;
		case R.id.set_calendar_userdefined: {
			// 自定义创建
			TrackUtils.traceEvent("mark_set_alarm", "choose");
			// The observer is registered before the editor opens so that changes saved there are
			// seen; registration errors are ignored and the editor still opens.
			if (markInfo != null) {
				try {
					contentResolver.registerContentObserver(Uri
							.parse("content://com.android.calendar/events"),
							true, calendarObserver);
				} catch (Exception e) {

				}
				CalendarHelper.openCalendarEditor(this, markInfo
						.changeToCalendarModel(), 10);
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Created with no Handler. It reacts only on SDK 14 or later and only when the reported URI
	 * string matches CalendarContract.CONTENT_URI's string, which String.matches treats as a
	 * regular expression. In that case it hands the change and markInfo to
	 * CalendarHelper.handleCalendarChanged.
	 */
	ContentObserver calendarObserver = new ContentObserver(null) {
		public void onChange(boolean selfChange, Uri uri) {
			PushManager2.logDebug("onChange: " + selfChange +", "+uri.toString());
			if (Build.VERSION.SDK_INT >= 14
					&& uri.toString().matches(
							CalendarContract.CONTENT_URI.toString())) {
				CalendarHelper.handleCalendarChanged(SetCalendarActivity.this, markInfo);
			}
			super.onChange(selfChange, uri);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Any exception here is ignored so that destruction completes whether or not the
			// observer was ever registered.
			contentResolver.unregisterContentObserver(calendarObserver);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10 is the request code passed to openCalendarEditor; observing stops once the editor
		// returns, whatever its resultCode.
		if (requestCode == 10) {
			try {
				contentResolver.unregisterContentObserver(calendarObserver);
			} catch (Exception e) {
			}
		}
	}

}
