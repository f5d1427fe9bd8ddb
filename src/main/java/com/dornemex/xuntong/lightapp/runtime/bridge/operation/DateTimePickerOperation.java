/*
 * Shows a native date or time picker for a JavaScript bridge request and answers it with the
 * chosen value. dispose reads the options from the request parameters on the calling thread. It
 * then works out the initially selected value on the main thread from the optional "select" text
 * and opens one of four pickers chosen by "type". Each picker resolves mResp with a JSON object
 * holding "dateTime" when a value is picked, or with null when it is dismissed without one. The
 * responded field is shared by all the pickers' callbacks and stops a dismiss that follows a pick
 * from resolving a second time.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.ui.view.cn.qqtheme.framework.b.DatePicker;
import com.galvonex.ui.view.cn.qqtheme.framework.picker.IosDateTimePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DateTimePickerOperation extends BaseOperation {
    /**
     * Stays true until a pick callback sets it false; each dismiss listener resolves null only
     * while it is still true.
     */
    private boolean responded = true;

    public DateTimePickerOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, final JsResponse resp) throws Exception {
        //解析参数
        resp.setPending(true);
        // Every option falls back to a default when the request has no parameters or lacks the
        // key. The year range starts at the current year and ends one year after the start, so a
        // request giving only a start year N gets the range N to N+1. The response has already
        // been set pending, because it is only resolved later from a picker callback.
        final int yearRangeStart = req.getParams() != null ? req.getParams().optInt("yearRangeStart", Calendar.getInstance().get(Calendar.YEAR)) : Calendar.getInstance().get(Calendar.YEAR);
        final int yearRangeEnd = req.getParams() != null ? req.getParams().optInt("yearRangeEnd", yearRangeStart + 1) : yearRangeStart + 1;
        final String select = req.getParams() != null ? req.getParams().optString("select") : "";
        final String title = req.getParams() != null ? req.getParams().optString("title", "") : "";
        // offset defaults to 1 and minuteStep to 5; minuteStep reaches only the date-time picker.
        final int offset = req.getParams() != null ? req.getParams().optInt("offset", 1) : 1;
        final int minuteStep = req.getParams() != null ? req.getParams().optInt("minuteStep", 5) : 5;
        // type picks the picker: 0 for date and time, 1 for date, 2 for year and month, 3 for
        // week. Any other value opens no picker.
        final int type = req.getParams() != null ? req.getParams().optInt("type", 0) : 0;
        // The pickers are dialogs, so building and showing them is posted through runOnMainThread.
        // The option values are captured as finals for the Runnable.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The defaults are the current moment, read when the Runnable runs rather than
                // when dispose was called. defMonth is Calendar's zero-based month.
                int defYear = Calendar.getInstance().get(Calendar.YEAR);
                int defMonth = Calendar.getInstance().get(Calendar.MONTH);
                int defDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                int defHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                int defMinute = Calendar.getInstance().get(Calendar.MINUTE);
                // The week number follows the default locale's Calendar rules for the first day of
                // the week.
                int defWeek = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);

                // An empty or missing select keeps the current-moment defaults. If no pattern can
                // parse select, the exception is printed and those defaults stay as well.
                if (!TextUtils.isEmpty(select)) {
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                    Calendar calendar = Calendar.getInstance();
                    Date originDate = calendar.getTime();
                    try {
                        Date sel = parseSelect(df, select);
                        calendar.setTime(sel);
                        defYear = calendar.get(Calendar.YEAR);
                        defMonth = calendar.get(Calendar.MONTH);
                        defDay = calendar.get(Calendar.DAY_OF_MONTH);
                        defHour = calendar.get(Calendar.HOUR_OF_DAY);
                        defMinute = calendar.get(Calendar.MINUTE);
                        defWeek = calendar.get(Calendar.WEEK_OF_YEAR);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    } finally {
                        // Returns the local calendar to its creation time whether or not parsing
                        // succeeded.
                        calendar.setTime(originDate);
                    }
                }
                if (type == 0) {
                    // The date-time picker receives the zero-based month exactly as read from
                    // Calendar. The date and year-month pickers below get defMonth + 1, a
                    // one-based month.
                    showDateTimePicker(yearRangeStart, yearRangeEnd, minuteStep, offset, title, defYear, defMonth, defDay, defHour, defMinute);
                } else if (type == 1) {
                    showDatePicker(offset, title, yearRangeStart, yearRangeEnd, defYear, defMonth + 1, defDay);
                } else if (type == 2) {
                    showYearMonthPicker(offset, title, yearRangeStart, yearRangeEnd, defYear, defMonth + 1);
                } else if (type == 3) {
                    showWeekPicker(offset, title, yearRangeStart, yearRangeEnd, defYear, defWeek);
                }
            }
        });
    }

    /**
     * Tries the full "yyyy-MM-dd HH:mm" format first, then "yyyy-MM-dd", then "yyyy-MM", and
     * returns the first result that parses. A text holding only year and month lacks the fields
     * the first two patterns need, so it parses with the third and gives the first day of that
     * month at midnight. When all three fail, the exception from the first format is rethrown, not
     * the last one.
     */
    private static Date parseSelect(DateFormat df, String select) throws ParseException {
        try {
            return df.parse(select);
        } catch (ParseException e) {
            String[] patterns = {"yyyy-MM-dd", "yyyy-MM"};
            for (String pattern : patterns) {
                try {
                    return new SimpleDateFormat(pattern, Locale.getDefault()).parse(select);
                } catch (ParseException ignored) {
                }
            }
            throw e;
        }
    }

    private void showDatePicker(int offset, String title, int yearRangeStart, int yearRangeEnd, int defYear, int defMonth, int defDay) {
        // This picker uses mode argument 0, while the year-month and week pickers pass 1 and 3.
        DatePicker picker = new DatePicker(mActivity, 0);
        picker.setRange(yearRangeStart, yearRangeEnd);
        picker.setOffset(offset);
        picker.setTitleText(title);
        picker.setSelectedDate(defYear, defMonth, defDay);
        picker.setOnYearMonthDayPickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // Clearing responded before resolving keeps the dismiss listener below from
                // resolving again.
                responded = false;
                JSONObject result = new JSONObject();
                try {
                    // "dateTime" joins the year, month and day strings the picker supplies with
                    // dashes; no reformatting is done here.
                    result.put("dateTime", String.format("%s-%s-%s", year, month, day));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mResp.resolve(result);
            }
        });
        picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Resolves null only when no pick happened, so closing the dialog without choosing
                // reports a null result to the caller.
                if (responded) {
                    mResp.resolve(null);
                }
            }
        });
        picker.show();
    }

    private void showYearMonthPicker(int offset, String title, int yearRangeStart, int yearRangeEnd, int defYear, int defMonth) {
        DatePicker picker = new DatePicker(mActivity, 1);
        picker.setRange(yearRangeStart, yearRangeEnd);
        picker.setSelectedMonth(defYear, defMonth);
        picker.setOffset(offset);
        picker.setTitleText(title);
        picker.setOnYearMonthPickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {
                responded = false;
                JSONObject result = new JSONObject();
                try {
                    // This "dateTime" holds only the year and month joined by a dash.
                    result.put("dateTime", String.format("%s-%s", year, month));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mResp.resolve(result);
            }
        });
        picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Uses the same guard as the date picker: the result is null only if the dialog
                // closes without a pick.
                if (responded) {
                    mResp.resolve(null);
                }
            }
        });
        picker.show();
    }

    private void showWeekPicker(int offset, String title, int yearRangeStart, int yearRangeEnd, int defYear, int defWeek) {
        DatePicker picker = new DatePicker(mActivity, 3);
        picker.setRange(yearRangeStart, yearRangeEnd);
        picker.setTitleText(title);
        picker.setOffset(offset);
        picker.setSelectedWeek(defYear, defWeek);
        picker.setOnYearWeekPickListener(new DatePicker.OnYearWeekPickListener() {
            @Override
            public void onWeekPicked(String dateTime, String weekString, int weekIndex) {
                responded = false;
                JSONObject result = new JSONObject();
                try {
                    // The week result passes the picker's own dateTime text through unchanged and
                    // adds weekString and weekIndex as given.
                    result.put("dateTime", dateTime);
                    result.put("weekString", weekString);
                    result.put("weekIndex", weekIndex);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mResp.resolve(result);
            }
        });
        picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A dismiss after a week pick finds responded false and does nothing.
                if (responded) {
                    mResp.resolve(null);
                }
            }
        });
        picker.show();
    }

    private void showDateTimePicker(int yearRangeStart, int yearRangeEnd, int minuteStep, int offset, String title, int defYear, int defMonth, int defDay, int defHour, int defMinute) {
        // The year range goes to the constructor here instead of to a setRange call as with
        // DatePicker. The colors come from the app's resources.
        IosDateTimePicker picker = new IosDateTimePicker(mActivity, 1, yearRangeStart, yearRangeEnd);
        picker.setTextColor(mActivity.getResources().getColor(R.color.fc5));
        picker.setLineColor(mActivity.getResources().getColor(R.color.dividing_line));
        picker.setTitleTextColor(mActivity.getResources().getColor(R.color.fc5));
        picker.setTopBackgroundColor(mActivity.getResources().getColor(R.color.date_time_picker_top_bg));
        picker.setSelectedDateTime(defYear, defMonth, defDay, defHour, defMinute);
        picker.setMinuteStep(minuteStep);
        picker.setListener(new IosDateTimePicker.DayTimeListener() {
            @Override
            public void onSelected(String year, String month, String day, String hour, String minute) {
                responded = false;
                JSONObject result = new JSONObject();
                try {
                    // "dateTime" is formatted as year-month-day hour:minute from the picker's
                    // strings.
                    result.put("dateTime", String.format("%s-%s-%s %s:%s", year, month, day, hour, minute));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mResp.resolve(result);
            }
        });
        picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (responded) {
                    // Same null-on-cancel guard as the other three pickers.
                    mResp.resolve(null);
                }
            }
        });
        picker.setOffset(offset);
        picker.setTitleText(title);
        picker.show();
    }
}
