/*
 * Shows a calendar dialog anchored to the bottom of the screen, where the user picks a date range
 * and gets it back as millisecond extras. onCreate sizes the window, bounds the selectable dates,
 * wires the listeners, and preselects either the range passed in START_TIME/END_TIME or today. The
 * month listener keeps the title and arrow buttons in step with scrolling. onClick either returns
 * START_DATE/END_DATE with RESULT_OK or finishes without a result, and finish plays the exit
 * animation that pairs with the enter one.
 */
package com.galvonex.func.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.haibin.calendarview.CalendarView;
import com.melvenix.android.base.BaseFragmentActivity;

import java.util.Calendar;
import java.util.List;

public class RangeCalendarActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Result extra key holding the start in milliseconds; END_DATE holds the end.
     */
    public static String START_DATE = "start_date";
    public static int REQUEST_CODE = 0x72;
    public static String RANGE_MONTH = "range_month";

    public static String END_DATE = "end_date";

    private CalendarView calendarView;
    private TextView monthTitle;
    private ImageView prevButton;
    private ImageView nextButton;
    private int rangeMonth;
    /**
     * Input extra keys holding milliseconds of a range to preselect; both must be nonzero, and
     * END_TIME must not be earlier than START_TIME.
     */
    public static String START_TIME = "start_time";
    public static String END_TIME = "end_time";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_range_calendar);
        overridePendingTransition(R.anim.calendar_dialog_enter, 0);
        // MATCH_PARENT width and WRAP_CONTENT height, so the content sits like a sheet at the
        // bottom.
        getWindow().setLayout(-1, -2);
        getWindow().setGravity(Gravity.BOTTOM);
        // Defaults to 5 when the caller passes no RANGE_MONTH.
        rangeMonth = getIntent().getIntExtra(RANGE_MONTH, 5);
        monthTitle = findViewById(R.id.tv_month);
        prevButton = findViewById(R.id.iv_prev);
        nextButton = findViewById(R.id.iv_next);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.iv_prev).setOnClickListener(this);
        findViewById(R.id.iv_next).setOnClickListener(this);

        calendarView = findViewById(R.id.calendarView);
        initListener();
        // The lower bound is rangeMonth years before today, on the same month and day (5 gives
        // today five years back); the upper bound is today.
        calendarView.setRange(calendarView.getCurYear() - rangeMonth, calendarView.getCurMonth(), calendarView.getCurDay(),
                calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay());

        calendarView.scrollToCurrent(false);
        // 单选开始和结束日期
        Intent intent = getIntent();
        long startTime = intent.getLongExtra(START_TIME, 0);
        long endTime = intent.getLongExtra(END_TIME, 0);

        if (startTime != 0 && endTime != 0 && endTime >= startTime) {
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTimeInMillis(startTime);

            // java.util.Calendar months start at 0 and the view's months at 1, hence the +1; a
            // startTime in March gives MONTH 2 and passes 3.
            calendarView.setSelectStartCalendar(startCalendar.get(Calendar.YEAR),
                    startCalendar.get(Calendar.MONTH) + 1, startCalendar.get(Calendar.DAY_OF_MONTH));

            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTimeInMillis(endTime);
            calendarView.setSelectEndCalendar(endCalendar.get(Calendar.YEAR),
                    endCalendar.get(Calendar.MONTH) + 1, endCalendar.get(Calendar.DAY_OF_MONTH));
        } else {
            // Missing, zero or reversed times fall back to today as the only selected start.
            calendarView.setSelectStartCalendar(calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay());
        }

    }

    private void initListener() {
        calendarView.setOnCalendarRangeSelectListener(new CalendarView.OnCalendarRangeSelectListener() {
            @Override
            public void onSelectOutOfRange(com.haibin.calendarview.Calendar calendar, boolean isOutOfMinRange) {

            }

            @Override
            public void onCalendarRangeSelect(com.haibin.calendarview.Calendar calendar, boolean isEnd) {

            }

            @Override
            public void onCalendarSelectOutOfRange(com.haibin.calendarview.Calendar calendar) {

            }
        });
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                // Both arrows are re-enabled first, so an arrow disabled at a bound recovers once
                // the user scrolls away from it.
                prevButton.setEnabled(true);
                nextButton.setEnabled(true);
                prevButton.setImageResource(R.drawable.selector_calendar_left);
                nextButton.setImageResource(R.drawable.selector_calendar_right);
                com.haibin.calendarview.Calendar minDate = calendarView.getMinRangeCalendar();
                com.haibin.calendarview.Calendar maxDate = calendarView.getMaxRangeCalendar();
                // The month of the earliest allowed date has nothing before it, so the previous
                // arrow is disabled and shown pressed; the next arrow gets the same treatment at
                // the latest month.
                if (minDate.getYear() == year && minDate.getMonth() == month) {
                    prevButton.setEnabled(false);
                    prevButton.setImageResource(R.drawable.calendar_left_press);
                }
                if (maxDate.getYear() == year && maxDate.getMonth() == month) {
                    nextButton.setEnabled(false);
                    nextButton.setImageResource(R.drawable.calendar_right_press);
                }
                monthTitle.setText(getResources().getString(R.string.calendar_title, year, month));
            }
        });

        /**
         * 不可点击的日期设置
         */
        calendarView.setOnCalendarInterceptListener(new CalendarView.OnCalendarInterceptListener() {
            @Override
            public boolean onCalendarIntercept(com.haibin.calendarview.Calendar calendar) {
                // Returning true blocks the date, so a date carrying a scheme marker cannot be
                // selected.
                return calendar.hasScheme(); //标记的日期
            }

            @Override
            public void onCalendarInterceptClick(com.haibin.calendarview.Calendar calendar, boolean isClick) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_cancel) {
            finish();
        } else if (i == R.id.tv_ok) {
            if (calendarView == null) {
                return;
            }
            List<com.haibin.calendarview.Calendar> rangs = calendarView.getSelectCalendarRange();
            // With no range selected, a single selected day is returned as both start and end; if
            // nothing is selected either, the dialog stays open.
            if (rangs == null || rangs.size() == 0) {
                com.haibin.calendarview.Calendar calendar = calendarView.getSelectedCalendar();
                if (calendar != null) {
                    Intent intent = new Intent();
                    intent.putExtra(START_DATE, calendar.getTimeInMillis());
                    intent.putExtra(END_DATE, calendar.getTimeInMillis());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                return;
            }
            Intent data = new Intent();
            // The first and last items of the list are taken as the start and end.
            data.putExtra(START_DATE, rangs.get(0).getTimeInMillis());
            data.putExtra(END_DATE, rangs.get(rangs.size() - 1).getTimeInMillis());
            setResult(RESULT_OK, data);
            finish();
        } else if (i == R.id.iv_prev) {
            if (calendarView != null) {
                calendarView.scrollToPre(true);

            }
        } else if (i == R.id.iv_next) {
            if (calendarView != null) {
                calendarView.scrollToNext(true);

            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the exit animation replaces the default one, for both cancel
        // and confirm.
        overridePendingTransition(0, R.anim.calendar_dialog_exit);
    }
}
