/*
 * Builds a date-and-time wheel from four number pickers: a date wheel, an hour wheel, a minute
 * wheel and an AM/PM wheel, placed in the order of the locale's best date-time pattern. A caller
 * constructs it, may call setMinuteStepToFive, then calls setTimePicker, which reads the given
 * calendar (or the time of construction), sets each wheel's range and value and attaches
 * listeners. Each listener writes its wheel's value into the shared mCalendar and passes that
 * calendar to the OnTimeChangeListener. The date wheel counts days from a start time fifty years
 * back, and its formatter caches strings that parseDate later reads back into a date.
 */
package com.garberex.appcompat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.garberex.appcompat.util.DarkModeUtils;

import coui.appcompat.res.AppResourceIds;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class COUITimePicker
        extends FrameLayout {
    /**
     * Read when the minute wheel is built and again on every minute change, so it must be set
     * before setTimePicker.
     */
    private boolean minuteStepIsFive;
    /**
     * Suffix placed after the day number in both date patterns.
     */
    private String dayLabel;
    private String[] amPmStrings;
    private COUINumberPicker hourPicker;
    private COUINumberPicker minutePicker;
    private COUINumberPicker datePicker;
    private COUINumberPicker amPmPicker;
    /**
     * Calendar that every wheel listener edits and that is handed to the listener; its time zone
     * follows the calendar given to setTimePicker.
     */
    private Calendar mCalendar;
    private Context mContext;
    private String todayLabel;
    /**
     * Wheel value that formatDayAt last found to be today, or -1 if the last formatted day was not
     * today.
     */
    private int todayIndex = -1;
    /**
     * Captured once at construction and used when no calendar was selected; the current day fields
     * below come from it too.
     */
    private Calendar nowCalendar;
    private Calendar selectedCalendar;
    /**
     * Includes the year, so a cached date string can be parsed back to a full date.
     */
    private SimpleDateFormat dateFormat;
    /**
     * 0 for AM and 1 for PM; it tracks the AM/PM wheel so the hour listener can convert a 12-hour
     * value to an hour of the day.
     */
    private int lastAmPmValue = -1;
    private int currentMonth;
    private int currentYear;
    private int currentDay;
    private String accessibilityText = "";
    /**
     * Indexed by wheel value minus one; an entry is only filled once DateFormatter has formatted
     * that value.
     */
    private String[] dateStrings;
    private String[] dateDisplayValues;
    /**
     * One Date object reused by formatDayAt and then read by DateFormatter, so the two calls must
     * stay in that order.
     */
    private Date displayDate;
    private DateFormatter dateFormatter;
    /**
     * Epoch milliseconds of the day that date wheel value 0 stands for; value i is this time plus
     * i whole days.
     */
    private long mStartTime;
    private OnTimeChangeListener onTimeChangeListener;
    // Child indexes of the outermost visible pickers, which receive the side padding
    int firstPickerIndex = -1;
    /**
     * Both stay -1 until arrangePickers finds a child; ViewGroup.getChildAt returns null for -1,
     * so onMeasure then adds no padding.
     */
    int lastPickerIndex = -1;

    private int selectedBackgroundRadius;
    private int selectedBackgroundHorizontalPadding;
    private LinearLayout pickersLayout;

    public void setOnTimeChangeListener(OnTimeChangeListener onTimeChangeListener)
    {
        this.onTimeChangeListener = onTimeChangeListener;
    }

    public COUITimePicker(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Force dark is turned off, so the system will not recolor this view and its pickers.
        DarkModeUtils.setForceDarkAllowed(this, false);
        mContext = context;
        amPmStrings = context.getResources().getStringArray(AppResourceIds.array.coui_time_picker_ampm);
        todayLabel = mContext.getResources().getString(AppResourceIds.string.coui_time_picker_today);
        dayLabel = mContext.getResources().getString(AppResourceIds.string.coui_time_picker_day);
        mCalendar = Calendar.getInstance();
        nowCalendar = Calendar.getInstance();
        currentYear = nowCalendar.get(Calendar.YEAR);
        currentMonth = nowCalendar.get(Calendar.MONTH);
        currentDay = nowCalendar.get(Calendar.DAY_OF_MONTH);
        // Pattern such as year, abbreviated month, day plus the day label, then weekday;
        // DateFormatter writes in this form and parseDate reads it back.
        dateFormat = new SimpleDateFormat("yyyy MMM dd" + this.dayLabel + " E", Locale.getDefault());
        ViewGroup root = (ViewGroup) LayoutInflater.from(mContext).inflate(AppResourceIds.layout.coui_time_picker, this, true);
        datePicker = root.findViewById(AppResourceIds.id.coui_time_picker_date);
        hourPicker = root.findViewById(AppResourceIds.id.coui_time_picker_hour);
        minutePicker = root.findViewById(AppResourceIds.id.coui_time_picker_minute);
        amPmPicker = root.findViewById(AppResourceIds.id.coui_time_picker_ampm);
        pickersLayout = root.findViewById(AppResourceIds.id.pickers);

        selectedBackgroundRadius = context.getResources().getDimensionPixelOffset(AppResourceIds.dimen.coui_selected_background_radius);
        selectedBackgroundHorizontalPadding = context.getResources().getDimensionPixelOffset(AppResourceIds.dimen.coui_selected_background_horizontal_padding);
        // Locales other than Chinese and English get the widest date wheel, since their date
        // labels can be longer.
        if (!Locale.getDefault().getLanguage().equals("zh") && !Locale.getDefault().getLanguage().equals("en")) {
            datePicker.getLayoutParams().width = getResources().getDimensionPixelOffset(AppResourceIds.dimen.coui_number_picker_width_biggest);
        }
        // Must run after all four pickers are found, since it removes and re-adds them to their
        // parent.
        arrangePickers();
        // Each wheel gets a spoken suffix; the hour and minute wheels also have their unit name
        // put before the shared hint.
        if (hourPicker.isAccessibilityEnabled()) {
            String accessibilityHintTip = mContext.getResources().getString(AppResourceIds.string.picker_talkback_tip);
            if (datePicker !=null) {
                datePicker.addTalkbackSuffix(accessibilityHintTip);
            }
            if (hourPicker !=null) {
                hourPicker.addTalkbackSuffix(mContext.getResources().getString(AppResourceIds.string.coui_hour) + accessibilityHintTip);
            }
            if (minutePicker !=null) {
                minutePicker.addTalkbackSuffix(mContext.getResources().getString(AppResourceIds.string.coui_minute) + accessibilityHintTip);
            }
            if (amPmPicker !=null) {
                amPmPicker.addTalkbackSuffix(accessibilityHintTip);
            }
        }
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    public interface OnTimeChangeListener
    {
        void onTimeChanged(View view, Calendar calendar);
    }

    public COUITimePicker(@NonNull Context context)
    {
        this(context, null);
    }

    public COUITimePicker(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    // Collapses runs of the same pattern letter into a single letter
    private String collapseRepeatedChars(String skeleton) {
        // The skeleton must be non-empty, or charAt(0) throws. For example "MMM dd, yyyy h:mm a"
        // becomes "M d, y h:m a"; spaces and punctuation are kept but runs of one character are
        // reduced to one.
        String collapsed = String.valueOf(skeleton.charAt(0));
        for (int i=1; i<skeleton.length();i++) {
            if (skeleton.charAt(i)!=skeleton.charAt(i-1)) {
                collapsed += skeleton.charAt(i);
            }
        }
        return collapsed;
    }

    // Adds the pickers in the order of the locale's best date-time pattern
    private void arrangePickers() {
        // The skeleton "yyyyMMMddhm" asks for year, month, day, 12-hour hour and minute; the
        // locale's pattern decides their order and whether an 'a' marker is added.
        String skeleton = DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyyMMMddhm");
        skeleton = collapseRepeatedChars(skeleton);
        boolean hasDate = false;
        ViewGroup group = (ViewGroup) datePicker.getParent();
        group.removeAllViews();
        List<String> pickerGroup = new ArrayList<>();
        for (int i=0;i<skeleton.length();i++) {
            // The year, month and day letters all map to the single date wheel, which is added
            // only the first time one of them appears; other characters add nothing.
            switch (skeleton.charAt(i)) {
                case 'y':
                case 'M':
                case 'd':
                    if (!hasDate) {
                        group.addView(datePicker);
                        pickerGroup.add("D");
                        hasDate = true;
                    }
                    break;
                case 'h':
                case 'K':
                    group.addView(hourPicker);
                    pickerGroup.add("h");
                    break;
                case 'm':
                    group.addView(minutePicker);
                    pickerGroup.add("m");
                    break;
                case 'a':
                    group.addView(amPmPicker);
                    pickerGroup.add("a");
                    break;
            }
            // This runs for every character, so the indexes track whatever child is last after
            // each step. In 24-hour mode the AM/PM wheel is hidden, so it is skipped as the first
            // or last child and gets no side padding.
            if (!is24HourFormat()) {
                if (firstPickerIndex==-1) {
                    firstPickerIndex = group.getChildCount()-1;
                }
                lastPickerIndex = group.getChildCount()-1;
            } else {
                if (group.getChildAt(group.getChildCount()-1)!=amPmPicker ) {
                    if (firstPickerIndex==-1) {
                        firstPickerIndex = group.getChildCount()-1;
                    }
                    lastPickerIndex = group.getChildCount()-1;
                }
            }
        }
        // Indexes count children from the left, so in a right-to-left locale the first and last
        // pickers are swapped.
        if (isRtlLayout()) {
            int tmpPickerIndex = firstPickerIndex;
            firstPickerIndex = lastPickerIndex;
            lastPickerIndex = tmpPickerIndex;
        }
    }

    @Deprecated
    public void setTimePicker(int hour, Calendar calendar)
    {
        // The hour argument is not read; only the calendar is stored and used.
        selectedCalendar = calendar;
        getTimePicker();
    }

    public void setTimePicker(Calendar calendar)
    {
        selectedCalendar = calendar;
        getTimePicker();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // In 12-hour mode the padding field is set to zero, so from then on the band spans the
        // full width.
        if (! is24HourFormat()) {
            selectedBackgroundHorizontalPadding = 0;
        }
        // Draws a rounded band in the date wheel's background color behind the middle row,
        // 2×radius tall and centered vertically; it is drawn before the children so the wheels
        // show on top of it.
        Paint paint = new Paint();
        paint.setColor(datePicker.getBackgroundColor());
        canvas.drawRoundRect(selectedBackgroundHorizontalPadding, getHeight()/2f - selectedBackgroundRadius, getWidth() - selectedBackgroundHorizontalPadding, getHeight()/2f + selectedBackgroundRadius, selectedBackgroundRadius, selectedBackgroundRadius, paint);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Only this view's composed text is added, and returning true means the child pickers are
        // not asked to add their own.
        onPopulateAccessibilityEvent(event);
        return true;
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
        // The text is rebuilt for each event so it matches the current wheel values.
        updateAccessibilityText();
        event.getText().add(accessibilityText);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec built from this mode and size is the same as the incoming one and is passed on
        // unchanged to the frame layout.
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int totalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxWidth = MeasureSpec.makeMeasureSpec(totalWidth, mode);
        // Padding from the last pass is cleared first, so the measured widths below are the
        // wheels' own widths.
        minutePicker.clearNumberPickerPadding();
        hourPicker.clearNumberPickerPadding();
        datePicker.clearNumberPickerPadding();
        amPmPicker.clearNumberPickerPadding();
        measurePicker(minutePicker, widthMeasureSpec, heightMeasureSpec);
        measurePicker(hourPicker, widthMeasureSpec, heightMeasureSpec);
        measurePicker(datePicker, widthMeasureSpec, heightMeasureSpec);
        measurePicker(amPmPicker, widthMeasureSpec, heightMeasureSpec);
        // Leftover width is split between the two outer wheels. For example, a 1000 px width with
        // minute 200, hour 200, date 400 and, in 12-hour mode, AM/PM 100 leaves 100, so each outer
        // wheel gets 50 px of padding. In 24-hour mode the hidden AM/PM wheel is not subtracted.
        int widthPadding = totalWidth - minutePicker.getMeasuredWidth() - hourPicker.getMeasuredWidth() - datePicker.getMeasuredWidth() - (is24HourFormat() ? 0 : amPmPicker.getMeasuredWidth());
        int paddingSize = widthPadding/2;
        if (pickersLayout.getChildAt(firstPickerIndex) instanceof COUINumberPicker) {
            ((COUINumberPicker)pickersLayout.getChildAt(firstPickerIndex)).setNumberPickerPaddingLeft(paddingSize);
        }
        if (pickersLayout.getChildAt(lastPickerIndex) instanceof COUINumberPicker) {
            ((COUINumberPicker)pickersLayout.getChildAt(lastPickerIndex)).setNumberPickerPaddingRight(paddingSize);
        }
        // Measured again by the frame layout after the outer wheels have their new padding.
        super.onMeasure(maxWidth, heightMeasureSpec);
    }

    private void measurePicker(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        // Works like ViewGroup.measureChildWithMargins: this view's padding and the child's
        // margins are taken from the parent's spec before the child is measured.
        int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
        int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
                getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }


    public boolean isRtlLayout() {
        // Direction comes from the default locale, not from this view's resolved layout direction.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    private void updateAccessibilityText() {
        // Built in the same order as arrangePickers so spoken text follows the visible layout. It
        // uses dateFormatter, which only exists after setTimePicker has run.
        accessibilityText = "";
        String skeleton = DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyyMMMddhm");
        skeleton = collapseRepeatedChars(skeleton);
        boolean hasDate = false;
        for (int i=0;i<skeleton.length();i++) {
            switch (skeleton.charAt(i)) {
                case 'y':
                case 'M':
                case 'd':
                    if (!hasDate) {
                        // Gives "today" text for today's value, otherwise the same short date the
                        // wheel shows.
                        accessibilityText += dateFormatter.format(datePicker.getValue());
                        hasDate = true;
                    }
                    break;
                case 'h':
                case 'K':
                    accessibilityText += hourPicker.getValue() + mContext.getString(AppResourceIds.string.coui_hour);
                    break;
                case 'm':
                    accessibilityText += minutePicker.getValue() + mContext.getString(AppResourceIds.string.coui_minute);
                    break;
                case 'a':
                    String pickerAmPmStr;
                    // In 24-hour mode the AM/PM wheel is hidden, so nothing is spoken for it.
                    if (!is24HourFormat()) {
                        if (amPmPicker.getValue() == 0) {
                            pickerAmPmStr = amPmStrings[0];
                        } else {
                            pickerAmPmStr = amPmStrings[1];
                        }
                        accessibilityText += pickerAmPmStr;
                    }
                    break;
            }
        }
    }

    /**
     * Sets up all four wheels from the selected calendar and returns this view.
     */
    public View getTimePicker()
    {
        int year;
        int month;
        int day;
        int hour;
        int minute;
        int amPm;

        Calendar calendar;
        // Falls back to the construction-time calendar when setTimePicker was given none.
        if (selectedCalendar != null)
        {
            calendar = selectedCalendar;
            year = calendar.get(Calendar.YEAR);
        }
        else
        {
            calendar = nowCalendar;
            year = calendar.get(Calendar.YEAR);
        }

        // Month is kept one-based here and made zero-based again whenever it goes back into a
        // Calendar.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        amPm = calendar.get(Calendar.AM_PM);
        minute = calendar.get(Calendar.MINUTE);

        // Both the result calendar and the date parser take the time zone of the source calendar,
        // so dates parsed from wheel strings match the wheel days.
        this.mCalendar.setTimeZone(calendar.getTimeZone());
        this.dateFormat.setTimeZone(calendar.getTimeZone());
        mCalendar.set(year, month - 1, day, hour, minute);


        // Wheel size is 36500 plus the days in the 100 years from year-50 to year+49. For 2024
        // those years hold 25 leap days, so the wheel has 36500 + 36525 = 73025 values.
        int max1_2 = 36500;
        for (int i = 0; i < 100; i++)
        {
            max1_2 += getDaysInYear(year - 50 + i);
        }

        // Days from 50 years back up to the selected year
        int max1 = 0;
        for (int i = 0; i < 50; i++)
        {
            max1 += getDaysInYear(year - 50 + i);

        }

        // The cloned array has the same length and starts with all entries null.
        dateStrings = new String[max1_2];
        dateDisplayValues = dateStrings.clone();

        // Turns the days between the first of January of both years into the days between the
        // selected date and the same date fifty years back. For March 2024, 1974 to 2024 gives
        // 18250 + 12 = 18262, and the leap day of February 2024 raises it to 18263, the count from
        // March 1974 to March 2024.
        int index = max1;
        if (month > 2 && !isLeapYear(year - 50) && isLeapYear(year))
        {
            index++;
        }
        if (month > 2 && isLeapYear(year - 50))
        {
            index--;
        }




        Calendar tempCalendar;
        tempCalendar = Calendar.getInstance();
        tempCalendar.setTimeZone(calendar.getTimeZone());

        tempCalendar.set(year, month - 1, day, hour, minute);
        // On 29 February the date is first moved on one day before fifty years are taken away.
        if (isLeapYear(year) && month == 2 && day == 29) {
            tempCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        tempCalendar.add(Calendar.YEAR, -50);
        // Wheel value i stands for this start time plus i days, so setting the wheel to index
        // above shows the selected date.
        mStartTime = tempCalendar.getTimeInMillis();
        displayDate = new Date();


        // 24-hour mode uses hours 0 to 23 with two digits and hides AM/PM. 12-hour mode uses hours
        // 1 to 12 and an AM/PM wheel with one value for each string in the resource array.
        if (is24HourFormat()) {
            hourPicker.setMaxValue(23);
            hourPicker.setMinValue(0);
            hourPicker.setTwoDigitFormatter();
            amPmPicker.setVisibility(GONE);
        } else {
            hourPicker.setMaxValue(12);
            hourPicker.setMinValue(1);
            amPmPicker.setMaxValue(amPmStrings.length - 1);
            amPmPicker.setMinValue(0);
            amPmPicker.setDisplayedValues(amPmStrings);
            amPmPicker.setVisibility(VISIBLE);
            amPmPicker.setWrapSelectorWheel(false);
        }

        hourPicker.setWrapSelectorWheel(true);
        if (is24HourFormat()) {
            hourPicker.setValue(hour);
        } else {
            // Hour of day becomes a 12-hour value: 15 with PM gives 3, 12 with PM stays 12, and 0
            // with AM shows as 12.
            if (amPm > 0) {
                hourPicker.setValue(hour == 12 ? 12 : hour-12);
            } else {
                hourPicker.setValue(hour == 0 ? 12 : hour);
            }
            amPmPicker.setValue(amPm);
            lastAmPmValue = amPm;
        }
        // Keeps lastAmPmValue in step with the wheel so later hour changes are converted with the
        // right half of the day.
        amPmPicker.setOnValueChangedListener(new COUINumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(COUINumberPicker picker, int oldVal, int newVal) {
                lastAmPmValue = picker.getValue();
                COUITimePicker.this.mCalendar.set(Calendar.AM_PM, picker.getValue());
                if (COUITimePicker.this.onTimeChangeListener != null) {
                    COUITimePicker.this.onTimeChangeListener.onTimeChanged(COUITimePicker.this, COUITimePicker.this.mCalendar);
                }
            }
        });

        // When a wheel stops, this view sends one selected event whose text is the whole composed
        // time.
        amPmPicker.setOnScrollingStopListener(new COUINumberPicker.OnScrollingStopListener() {
            @Override
            public void onScrollingStop() {
                COUITimePicker.this.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
            }
        });

        hourPicker.setOnValueChangedListener(new COUINumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(COUINumberPicker numberPicker, int i, int i2)
            {

                // The calendar is updated with the half of the day held before this change. For
                // example, PM with 11 moved to 12 gives hour 0, and AM with 11 moved to 12 gives
                // hour 12.
                if (is24HourFormat() || lastAmPmValue == 0) {
                    COUITimePicker.this.mCalendar.set(Calendar.HOUR_OF_DAY, numberPicker.getValue());
                } else if (lastAmPmValue == 1) {
                    if (numberPicker.getValue() != 12) {
                        COUITimePicker.this.mCalendar.set(Calendar.HOUR_OF_DAY, numberPicker.getValue()+12);
                    } else {
                        COUITimePicker.this.mCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    }
                }

                // Reaching 12 on the hour wheel switches the AM/PM wheel, in either scroll
                // direction, after the calendar has been updated.
                if (! is24HourFormat()) {
                    if (numberPicker.getValue() == 12) {
                        lastAmPmValue = 1 - lastAmPmValue;
                        amPmPicker.setValue(lastAmPmValue);
                    }
                }

                if (COUITimePicker.this.onTimeChangeListener != null)
                {
                    COUITimePicker.this.onTimeChangeListener.onTimeChanged(COUITimePicker.this, COUITimePicker.this.mCalendar);
                }
            }
        });

        hourPicker.setOnScrollingStopListener(new COUINumberPicker.OnScrollingStopListener() {
            @Override
            public void onScrollingStop() {
                COUITimePicker.this.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
            }
        });

        minutePicker.setMinValue(0);
        // With five-minute steps the wheel has 12 values shown as "00" to "55"; minute 37 selects
        // value 7, shown as "35", and the result calendar's minute is set to 35.
        if (minuteStepIsFive) {
            minutePicker.setMinValue(0);
            minutePicker.setMaxValue(11);
            String[] timeStrings = new String[12];
            for (int i=0;i<12;i++) {
                // Values below ten get a leading zero, so 5 shows as "05".
                if ((i*5)<10) {
                    timeStrings[i] = "0" + (i*5);
                } else {
                    timeStrings[i] = (i*5) + "";
                }
            }
            minutePicker.setDisplayedValues(timeStrings);
            minutePicker.setValue(minute/5);
            mCalendar.set(Calendar.MINUTE, Integer.parseInt(timeStrings[minute/5]));
        } else {
            minutePicker.setMaxValue(59);
            minutePicker.setValue(minute);
        }

        minutePicker.setTwoDigitFormatter();
        minutePicker.setWrapSelectorWheel(true);
        minutePicker.setOnValueChangedListener(new COUINumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(COUINumberPicker picker, int oldVal, int newVal) {
                // In five-minute mode wheel value 7 is written back as minute 35; otherwise the
                // value is the minute itself.
                if (minuteStepIsFive) {
                    mCalendar.set(Calendar.MINUTE, picker.getValue()*5);
                } else {
                    mCalendar.set(Calendar.MINUTE, picker.getValue());
                }
                if (onTimeChangeListener != null) {
                    onTimeChangeListener.onTimeChanged(COUITimePicker.this, mCalendar);
                }
            }
        });
        minutePicker.setOnScrollingStopListener(new COUINumberPicker.OnScrollingStopListener() {
            @Override
            public void onScrollingStop() {
                COUITimePicker.this.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
            }
        });

        // Values run from 1 to the day count without wrapping, so the wheel stops at both ends of
        // the hundred-year range.
        datePicker.setMinValue(1);
        datePicker.setMaxValue(max1_2);
        datePicker.setWrapSelectorWheel(false);

        datePicker.setValue(index);

        // The formatter must be in place before any value is shown, since it fills the date
        // strings that parseDate reads.
        dateFormatter = new DateFormatter();
        datePicker.setFormatter(dateFormatter);

        datePicker.setOnValueChangedListener(new COUINumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(COUINumberPicker picker, int oldVal, int newVal) {
                // Turns the wheel value back into a date through the cached string. Date.getMonth
                // is zero-based and getYear counts from 1900, so both fit the Calendar fields as
                // written.
                Date date = parseDate(picker.getValue());
                if (date != null  )
                {
                    mCalendar.set(Calendar.MONTH, date.getMonth());
                    mCalendar.set(Calendar.DAY_OF_MONTH, date.getDate());
                    mCalendar.set(Calendar.YEAR, date.getYear() + 1900);

                    // The listener is told only when the string could be parsed.
                    if (COUITimePicker.this.onTimeChangeListener != null)
                    {
                        COUITimePicker.this.onTimeChangeListener.onTimeChanged(COUITimePicker.this, COUITimePicker.this.mCalendar);
                    }

                }
            }
        });
        datePicker.setOnScrollingStopListener(new COUINumberPicker.OnScrollingStopListener() {
            @Override
            public void onScrollingStop() {
                COUITimePicker.this.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
            }
        });
        return this;
    }

    private boolean is24HourFormat() {
        boolean is24HourFormat = false;
        // Reads the system 12/24-hour setting on each call; only the exact value "24" means
        // 24-hour, so a missing setting gives 12-hour.
        String timeFormatString = Settings.System.getString(mContext.getContentResolver(),
                Settings.System.TIME_12_24);
        if (timeFormatString != null && timeFormatString.equals("24")) {
            is24HourFormat = true;
        }
        return is24HourFormat;
    }

    private int getDaysInYear(int year)
    {
        return isLeapYear(year) ? 366 : 365;
    }

    // Formats the day that lies the given number of days after the start time
    private String formatDayAt(int i)
    {
        // Value 0 is the start time itself and value 18263 is that many whole days later. As a
        // side effect todayIndex records whether this day is today.
        displayDate.setTime(mStartTime + i * 86400000L);
        if (isToday(displayDate.getYear() + 1900, displayDate.getMonth(), displayDate.getDate())) {
            todayIndex = i;
        } else {
            todayIndex = -1;
        }
        return dateFormat.format(displayDate.getTime());
    }

    private boolean isToday(int year, int month, int day) {
        // Month here is zero-based, matching both Calendar.MONTH and Date.getMonth.
        return year == currentYear && month == currentMonth && day == currentDay;
    }

    private boolean isLeapYear(int year)
    {
        // Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
        return year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
    }

    private Date parseDate(int index)
    {
        Date date;

        // Wheel values start at 1, so the cache is read at value minus one; the entry exists only
        // once the formatter has shown that value.
        String dateStr = dateStrings[index - 1];
        try
        {
            date = dateFormat.parse(dateStr);
        }
        catch (ParseException e)
        {
            // A string that cannot be parsed gives null, and the date listener then leaves the
            // calendar alone.
            date = null;
            e.printStackTrace();
        }
        return date;
    }

    class DateFormatter implements COUINumberPicker.Formatter
    {

        @Override
        public String format(int value) {
            // formatDayAt must run first, since it sets displayDate and todayIndex, which are read
            // below.
            String dateStr= COUITimePicker.this.formatDayAt(value);

            // The full string with the year is cached for parseDate, even though the wheel shows a
            // shorter label.
            dateStrings[value - 1] = dateStr;

            // Today's value shows the "today" label instead of a date.
            if (value == todayIndex) {
                dateDisplayValues[value - 1] = todayLabel;
                return dateDisplayValues[value - 1];
            }

            // Outside Chinese the label is a system short date with weekday and abbreviated month
            // but no year; Chinese uses month, day, the day label and weekday.
            if (! Locale.getDefault().getLanguage().equals("zh")) {
                return DateUtils.formatDateTime(getContext(), displayDate.getTime(), DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH |DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
            } else {
                SimpleDateFormat format = new SimpleDateFormat("MMMdd" + dayLabel + " E", Locale.getDefault());
                return format.format(displayDate.getTime());
            }
        }
    }


    /**
     * Only takes effect for wheels built by a later setTimePicker call.
     */
    public void setMinuteStepToFive() {
        minuteStepIsFive = true;
    }

    /**
     * Each picker that exists gets the same normal text color.
     */
    public void setNormalTextColor(@ColorInt int color) {
        if (datePicker !=null) {
            datePicker.setNormalTextColor(color);
        }
        if (hourPicker !=null) {
            hourPicker.setNormalTextColor(color);
        }
        if (minutePicker !=null) {
            minutePicker.setNormalTextColor(color);
        }
        if (amPmPicker !=null) {
            amPmPicker.setNormalTextColor(color);
        }
    }
}
