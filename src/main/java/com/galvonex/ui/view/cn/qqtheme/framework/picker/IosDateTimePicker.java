/*
 * Shows a day wheel that lists the dates from startYear through endYear, labelled with a localized
 * day format or the today string, next to hour and minute wheels. On confirm it reports the choice
 * to a DayTimeListener. buildDateMap produces the labels and their dates. The day wheel listener
 * stores the picked label in selectedDay and that date's year in selectedYear. On confirm the
 * getters turn selectedDay back into numbers: they use the current date for the today label or an
 * empty selection, and otherwise parse selectedYear joined with the label through fullDateFormat.
 * setSelectedDateTime and setMinuteStep must be called before createContentView reads the state
 * they set.
 */
package com.galvonex.ui.view.cn.qqtheme.framework.picker;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.ui.view.cn.qqtheme.framework.util.DateUtils2;
import com.galvonex.ui.view.cn.qqtheme.framework.widget.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IosDateTimePicker extends BasePicker {

    public interface Listener {
    }

    public interface DayTimeListener extends Listener {
        void onSelected(String year, String month, String day, String hour, String minute);
    }

    private Listener listener;
    /**
     * fullDateFormat puts a year in front of the dayDateFormat pattern. This lets the getters
     * parse a stored label once its year is added back.
     */
    private SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-" + activity.getString(R.string.date_formatter_m_d));
    private SimpleDateFormat dayDateFormat = new SimpleDateFormat(activity.getString(R.string.date_formatter_m_d));
    /**
     * Both start empty and only setSelectedDateTime fills them. createContentView passes
     * selectedMinute to Integer.valueOf, which throws NumberFormatException on an empty string, so
     * setSelectedDateTime must run first.
     */
    private String selectedHour = "";
    private String selectedMinute = "";
    private String selectedDay = "";
    /**
     * Only the day wheel listener assigns this. It supplies the year that the getters join to a
     * label before parsing.
     */
    private String selectedYear = "";
    private int year = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * This is the 0-based Calendar month, as are the month arguments of formatDayLabel and
     * setSelectedDateTime. Only getSelectedMonth adds 1.
     */
    private int month = Calendar.getInstance().get(Calendar.MONTH);
    private int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    private int minuteStep = 1;
    private int mType = 0;
    private int pickerType;
    private int startYear;
    private int endYear;

    public IosDateTimePicker(Activity activity, int pickerType,int startYear,int endYear) {
        super(activity);
        this.pickerType = pickerType;
        this.startYear = startYear;
        this.endYear = endYear;
    }

    @Override
    protected View createContentView() {
        View layout = LayoutInflater.from(MelvenixApplication.getContext()).inflate(R.layout.ios_style_date_time_picker, null);
        final WheelView dayWheel = (WheelView) layout.findViewById(R.id.wv_day);
        dayWheel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        dayWheel.setTextColor(textColorNormal, textColorFocus);
        dayWheel.setLineVisible(lineVisible);
        dayWheel.setLineColor(lineColor);
        dayWheel.setOffset(offset);

        WheelView hourWheel = (WheelView) layout.findViewById(R.id.wv_hour);
        hourWheel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        hourWheel.setTextColor(textColorNormal, textColorFocus);
        hourWheel.setLineVisible(lineVisible);
        hourWheel.setLineColor(lineColor);
        hourWheel.setOffset(offset);

        WheelView minuteWheel = (WheelView) layout.findViewById(R.id.wv_minute);
        minuteWheel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        minuteWheel.setTextColor(textColorNormal, textColorFocus);
        minuteWheel.setLineVisible(lineVisible);
        minuteWheel.setLineColor(lineColor);
        minuteWheel.setOffset(offset);

        // Keys and values of the LinkedHashMap come out in the same insertion order. Position i in
        // labels and in dateList therefore describe the same entry, which lets the day listener
        // look up a date by selectedIndex.
        Map<String, Date> dateMap = buildDateMap(startYear,endYear);
        List<String> labels = new ArrayList<String>(366);
        labels.addAll(dateMap.keySet());
        // The starting day is chosen by its label text, built from the year, month and day fields.
        dayWheel.setItems(labels, formatDayLabel(year, month, day));
        final List<Date> dateList = new ArrayList<Date>(dateMap.values());
        dayWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                selectedDay = item;
                Date date = dateList.get(selectedIndex);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Stores the year of the picked date, because the label on its own may not carry
                // one.
                selectedYear = "" + calendar.get(Calendar.YEAR);
            }
        });

        ArrayList<String> hours = new ArrayList<String>();

        if (pickerType == 2) { // type 2 uses a 12-hour list
            for (int i = 1; i <= 12; i++) {
                hours.add(DateUtils2.padZero(i));
            }
        } else {
            for (int i = 0; i < 24; i++) {
                hours.add(DateUtils2.padZero(i));
            }
        }
        hourWheel.setItems(hours, selectedHour);

        ArrayList<String> minutes = new ArrayList<String>();
        for (int i = 0; i < 60; i += minuteStep) {
            minutes.add(DateUtils2.padZero(i));
        }
        // Example with setMinuteStep(15): the minutes are 00, 15, 30, 45, and "40" gives 40 / 15 =
        // 2, which selects "30". Values above 60 map to 0.
        int index =Integer.valueOf(selectedMinute) > 60 ? 0 : Integer.valueOf(selectedMinute) / minuteStep;
        // "60" with step 1 gives index 60, which is not below the size of 60, so the wheel falls
        // back to index 0.
        if (index < minutes.size()) {
            minuteWheel.setItems(minutes, index);
        } else {
            minuteWheel.setItems(minutes, 0);
        }
        hourWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                selectedHour = item;
            }
        });
        minuteWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                selectedMinute = item;
            }
        });
        return layout;
    }

    @Override
    protected void onConfirm() {
        if (listener == null) {
            return;
        }
        // Each getter works out its value from selectedDay on its own, and all three read the
        // clock.
        String year = getSelectedYear();
        String month = getSelectedMonth();
        String day = getSelectedDay();
        ((DayTimeListener) listener).onSelected(year, month, day, selectedHour, selectedMinute);
    }

    /**
     * The result starts as the current year, so both the today case and a parse failure return the
     * current year. The month and day getters fall back to an empty string instead.
     */
    private String getSelectedYear() {
        String selectedYear = "" + Calendar.getInstance().get(Calendar.YEAR);
        if (ResourceUtils.getStringById(R.string.today).equals(this.selectedDay) || "".equals(this.selectedDay)) {     //选择是当前日期
            selectedYear = "" + Calendar.getInstance().get(Calendar.YEAR);
        } else {
            try {
                // Until the day listener fires, selectedYear is empty and the parsed text begins
                // with a bare "-".
                Date date = fullDateFormat.parse(this.selectedYear + "-" + this.selectedDay);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                selectedYear = "" + calendar.get(Calendar.YEAR);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return selectedYear;
    }

    private String getSelectedMonth() {
        String selectedMonth = "";
        if (ResourceUtils.getStringById(R.string.today).equals(this.selectedDay) || "".equals(this.selectedDay)) {     //选择是当前日期
            selectedMonth = "" + (Calendar.getInstance().get(Calendar.MONTH) + 1);
        } else {
            try {
                Date date = fullDateFormat.parse(this.selectedYear + "-" + this.selectedDay);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                selectedMonth = "" + (calendar.get(Calendar.MONTH) + 1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return selectedMonth;
    }

    private String getSelectedDay() {
        String selectedDay = "";
        if (ResourceUtils.getStringById(R.string.today).equals(this.selectedDay) || "".equals(this.selectedDay)) {     //选择是当前日期
            selectedDay = "" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        } else {
            try {
                Date date = fullDateFormat.parse(this.selectedYear + "-" + this.selectedDay);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                selectedDay = "" + calendar.get(Calendar.DAY_OF_MONTH);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return selectedDay;
    }

    /**
     * Only DAY_OF_YEAR is compared, so any date that shares today's day-of-year gets the today
     * label, whatever its year.
     */
    private String formatDayLabel(int year, int month, int day) {
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(year, month, day);
        Calendar currentDate = Calendar.getInstance();
        if (selectedDate.get(Calendar.DAY_OF_YEAR) == currentDate.get(Calendar.DAY_OF_YEAR)) {
            return ResourceUtils.getStringById(R.string.today);
        } else {
            return dayDateFormat.format(selectedDate.getTime());
        }
    }

    public void setSelectedDateTime(int year, int month, int day, int hour, int minute) {
        Calendar currentDate = Calendar.getInstance();
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(year, month, day);
        Date date = selectedDate.getTime();
        // Uses the same today test and label format as formatDayLabel, so selectedDay matches the
        // text of a day wheel item.
        if (selectedDate.get(Calendar.DAY_OF_YEAR) == currentDate.get(Calendar.DAY_OF_YEAR)) {
            this.selectedDay = ResourceUtils.getStringById(R.string.today);
        } else {
            this.selectedDay = dayDateFormat.format(selectedDate.getTime());
        }
        this.year = year;
        this.month = month;
        this.day = day;
        this.selectedHour = DateUtils2.padZero(hour);
        this.selectedMinute = DateUtils2.padZero(minute);
    }

    /**
     * Any value outside 1 to 59 becomes 1.
     */
    public void setMinuteStep(int minuteStep) {
        if (minuteStep <= 0 || minuteStep >= 60) {
            minuteStep = 1;
        }
        this.minuteStep = minuteStep;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Walks one day at a time from 1 January of startYear and stops once the cursor is no longer
     * before 31 December of endYear. Both calendars keep the time of day at which they were
     * created. The capacity of 366 is only an initial size.
     */
    private Map<String, Date> buildDateMap(int startYear,int endYear) {
        Calendar currentDate = Calendar.getInstance();
        Calendar beginCalendar = Calendar.getInstance();
        beginCalendar.set(startYear, 0, 1);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(endYear, 11, 31);
        // This is the same object as beginCalendar and is advanced in place.
        Calendar itCalendar = beginCalendar;

        Map<String, Date> dateMap = new LinkedHashMap<String, Date>(366);
        while (itCalendar.before(endCalendar)) {
            Date date = itCalendar.getTime();
            String label = "";
            if (itCalendar.get(Calendar.DAY_OF_YEAR) == currentDate.get(Calendar.DAY_OF_YEAR)) {
                label = ResourceUtils.getStringById(R.string.today);
            } else {
                label = dayDateFormat.format(date);
            }
            // When a label repeats, put replaces the date but keeps the key's first position. The
            // map then has fewer entries than days walked, and each such label holds the last date
            // that produced it.
            dateMap.put(label, date);
            itCalendar.add(Calendar.DATE, 1);
        }
        return dateMap;
    }
}
