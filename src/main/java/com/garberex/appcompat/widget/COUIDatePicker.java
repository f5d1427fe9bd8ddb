/*
 * Shows a date as three scrolling number pickers for day, month and year. It keeps the selected
 * value in an IgnorableCalendar that can drop its year, and keeps the pickers inside a minimum and
 * maximum date. A user scroll goes through one shared value-change listener. That listener
 * rebuilds the date in the scratch calendar, clamps it into range, recomputes every picker's range
 * and value in updateSpinnerRanges, and then tells the OnDateChangedListener. The constructor must
 * call setCurrentLocale early, because that call creates the four calendars the rest of the code
 * reads. Pickers are ordered by the locale's date pattern, padded in onMeasure so the group is
 * centred, drawn over a rounded highlight band, and the date survives recreation through
 * SavedState.
 */
package com.garberex.appcompat.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CalendarView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.garberex.appcompat.R;
import com.garberex.appcompat.util.DarkModeUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * A view for selecting a year, month and day with spinners.
 */
public class COUIDatePicker extends FrameLayout {

    private static final String LOG_TAG = "COUIDatePicker";

    private final static char[] dateOrder = new char[]{'d', 'M', 'y'};
    /**
     * Parent of the three pickers. reorderPickers empties and refills it in locale order, and
     * setSpinnersShown toggles its visibility.
     */
    private final LinearLayout pickersLayout;
    private final COUINumberPicker dayPicker;
    private final COUINumberPicker monthPicker;
    private final COUINumberPicker yearPicker;
    /**
     * Parses the minDate and maxDate style attributes as month/day/year with slashes. A string
     * that fails to parse makes parseDateInto return false.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    private boolean mIsEnabled = true;
    /**
     * Child positions in pickersLayout of the first and last picker, filled by reorderPickers.
     * onMeasure puts the centring padding on these two children, and -1 means none has been found
     * yet.
     */
    int firstPickerIndex = -1;
    int lastPickerIndex = -1;
    private Context mContext;
    private ValueFormatter yearFormatter;
    private ValueFormatter monthFormatter;
    private ValueFormatter dayFormatter;
    private Locale locale;
    /**
     * Scratch calendar shared by the spinner listener, the constructor, setMinDate and setMaxDate.
     * Its content is only meaningful right after the step that filled it.
     */
    private IgnorableCalendar tempDate;
    private Calendar minDate;
    private Calendar maxDate;
    /**
     * The selected date that getYear, getMonth and getDayOfMonth read. With the year ignored,
     * getYear yields Integer.MIN_VALUE.
     */
    private IgnorableCalendar currentDate;
    /**
     * Number of months in the current calendar, set in setCurrentLocale. The month picker's
     * starting maximum is this minus one.
     */
    private int monthCount;
    private String[] monthNames;
    private Date dateForMonth;
    private OnDateChangedListener onDateChangedListener;
    /**
     * Text colors from the style, where -1 means none was given. applyColors skips any color left
     * at -1.
     */
    private int normalColor;
    private int focusColor;
    /**
     * Corner radius and horizontal inset, in pixels, of the highlight band that dispatchDraw
     * paints behind the pickers.
     */
    private int selectedBackgroundRadius;
    private int selectedBackgroundPadding;
    /**
     * Read from the couiYearIgnorable attribute and handed to the year picker through
     * setIgnorable.
     */
    private boolean yearIgnorable;

    public COUIDatePicker(Context context) {
        this(context, null);
    }

    public COUIDatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.couiDatePickerStyle);
    }

    public COUIDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DarkModeUtils.setForceDarkAllowed(this, false);
        // initialization based on locale
        mContext = context;
        // Must run before the attribute and picker setup. It creates tempDate, minDate, maxDate
        // and currentDate and sets monthCount, which the month picker's range below depends on.
        setCurrentLocale(Locale.getDefault());

        TypedArray typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.COUIDatePicker, defStyleAttr, 0);
        boolean showSpinners = typedArray.getBoolean(R.styleable.COUIDatePicker_spinnerShown, true);
        boolean showCalendar = typedArray.getBoolean(R.styleable.COUIDatePicker_calendarViewShown, true);
        int startYear = typedArray.getInt(R.styleable.COUIDatePicker_beginYear, 1900);
        int endYear = typedArray.getInt(R.styleable.COUIDatePicker_endYear, 2100);
        String minDate = typedArray.getString(R.styleable.COUIDatePicker_minDate);
        String maxDate = typedArray.getString(R.styleable.COUIDatePicker_maxDate);
        // Must stay after setCurrentLocale, which replaces monthNames with a new empty array of
        // monthCount entries; this resource array is what remains.
        monthNames = getResources().getStringArray(R.array.coui_solor_mounth);
        normalColor = typedArray.getColor(R.styleable.COUIDatePicker_calendarTextColor, -1);
        focusColor = typedArray.getColor(R.styleable.COUIDatePicker_calendarSelectedTextColor, -1);

        int layoutResourceId = R.layout.coui_date_picker;
        yearIgnorable = typedArray.getBoolean(R.styleable.COUIDatePicker_couiYearIgnorable, false);
        typedArray.recycle();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated layout to this view, so the findViewById calls below resolve the
        // pickers inside it.
        inflater.inflate(layoutResourceId, this, true);

        COUINumberPicker.OnValueChangeListener mOnSpinnerValueChangeListener = new COUINumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(COUINumberPicker picker, int oldVal, int newVal) {
                // Starts from the current selection, including its ignore-year flag, so only the
                // scrolled field changes. A picker other than the three throws.
                tempDate.copyFrom(currentDate);
                if (picker == dayPicker) {
                    tempDate.set(Calendar.DAY_OF_MONTH, newVal);
                } else if (picker == monthPicker) {
                    // Setting the month or the year clamps the day to the new month's length. For
                    // example, day 31 moved to a 30-day month becomes 30.
                    tempDate.set(IgnorableCalendar.MONTH, newVal);
                } else if (picker == yearPicker) {
                    tempDate.set(IgnorableCalendar.YEAR, newVal);
                } else {
                    throw new IllegalArgumentException();
                }
                // setDate copies tempDate into currentDate and clamps it into the min/max range.
                // The ranges are rebuilt after that so the pickers show the clamped value, and
                // only then is the listener told.
                setDate(tempDate);
                updateSpinnerRanges();
                refreshCalendarView();
                notifyDateChanged();
            }
        };
        COUINumberPicker.OnScrollingStopListener mOnScrollingStopListener = new COUINumberPicker.OnScrollingStopListener() {
            @Override
            public void onScrollingStop() {
                // Once scrolling settles, announces the whole view as selected. The event text
                // comes from onPopulateAccessibilityEvent.
                sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
            }
        };
        pickersLayout = findViewById(R.id.pickers);
        // The tag picks the branch in ValueFormatter.format. The string resource is appended to
        // the number only when the default language is zh.
        yearFormatter = new ValueFormatter(R.string.coui_year, "YEAR");
        monthFormatter = new ValueFormatter(R.string.coui_month, "MONTH");
        dayFormatter = new ValueFormatter(R.string.coui_day, "DAY");
        // Shared by the month formatter, which rewrites its day and month each time it formats a
        // value.
        dateForMonth = new Date();

        // day
        dayPicker = findViewById(R.id.day);
        dayPicker.setOnLongPressUpdateInterval(100);
        dayPicker.setOnValueChangedListener(mOnSpinnerValueChangeListener);
        dayPicker.setOnScrollingStopListener(mOnScrollingStopListener);
        // month
        monthPicker = findViewById(R.id.month);
        monthPicker.setMinValue(0);
        // Starts with the full month range; updateSpinnerRanges narrows it later.
        monthPicker.setMaxValue(monthCount - 1);
        monthPicker.setOnLongPressUpdateInterval(200);
        monthPicker.setOnValueChangedListener(mOnSpinnerValueChangeListener);
        monthPicker.setOnScrollingStopListener(mOnScrollingStopListener);
        // year
        yearPicker = findViewById(R.id.year);
        yearPicker.setOnLongPressUpdateInterval(100);
        yearPicker.setOnValueChangedListener(mOnSpinnerValueChangeListener);
        yearPicker.setOnScrollingStopListener(mOnScrollingStopListener);
        yearPicker.setIgnorable(yearIgnorable);
        applyColors();
        // With both flags off the spinners are still shown.
        if (showSpinners == false && showCalendar == false) {
            setSpinnersShown(true);
        } else {
            setSpinnersShown(showSpinners);
            setCalendarViewShown(showCalendar);
        }

        // set the min date giving priority of the minDate over startYear
        tempDate.clear();
        if (!TextUtils.isEmpty(minDate)) {
            if (!parseDateInto(minDate, tempDate.calendar)) {
                tempDate.set(startYear, 0, 1);
            }
        } else {
            tempDate.set(startYear, 0, 1);
        }
        // setMinDate also pulls currentDate, which still holds the creation time here, up to the
        // new minimum if needed.
        setMinDate(tempDate.calendar.getTimeInMillis());

        // set the max date giving priority of the maxDate over endYear
        tempDate.clear();
        // Same rule for the maximum: a parsed maxDate string, otherwise month 11, day 31 of
        // endYear.
        if (!TextUtils.isEmpty(maxDate)) {
            if (!parseDateInto(maxDate, tempDate.calendar)) {
                tempDate.set(endYear, 11, 31);
            }
        } else {
            tempDate.set(endYear, 11, 31);
        }
        setMaxDate(tempDate.calendar.getTimeInMillis());

        // initialize to current date
        currentDate.setTimeInMillis(System.currentTimeMillis());
        this.initDate(currentDate.get(IgnorableCalendar.YEAR),
            currentDate.get(IgnorableCalendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH),
            null);
        // Runs after the pickers exist and their ranges are set. It detaches the pickers and
        // re-adds them in locale order.
        reorderPickers();
        if (yearPicker.isAccessibilityEnabled()) {
            String toolTipText = context.getResources().getString(R.string.picker_talkback_tip);
            yearPicker.setAccessibilityTip(toolTipText);
            monthPicker.setAccessibilityTip(toolTipText);
            dayPicker.setAccessibilityTip(toolTipText);
        }
        selectedBackgroundRadius = mContext.getResources().
            getDimensionPixelOffset(R.dimen.coui_selected_background_radius);
        selectedBackgroundPadding = mContext.getResources().
            getDimensionPixelOffset(R.dimen.coui_selected_background_horizontal_padding);
        // Only upgrades the default AUTO value, so an importance set explicitly on this view is
        // left as it was.
        if (getImportantForAccessibility() == IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    /**
     * Builds the spoken date for accessibility events. When the year is ignored, FORMAT_NO_YEAR
     * leaves out the fixed year stored in the calendar.
     */
    private String formatDateForAccessibility() {
        if (!currentDate.ignoreYear) {
            return DateUtils.formatDateTime(mContext, currentDate.calendar.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        } else {
            return DateUtils.formatDateTime(mContext, currentDate.calendar.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
        }
    }

    /**
     * Gets the minimal date supported by this picker in
     * milliseconds since January 1, 1970 00:00:00 in
     * the default time zone.
     * <p>
     * Note: The default minimal date is 01/01/1900.
     * <p>
     *
     * @return The minimal supported date.
     */
    public long getMinDate() {
        return minDate.getTimeInMillis();
    }

    /**
     * Sets the minimal date supported by this picker in
     * milliseconds since January 1, 1970 00:00:00 in
     * the default time zone.
     *
     * @param minDate The minimal supported date.
     */
    public void setMinDate(long minDate) {
        // The incoming value passes through tempDate so it can be compared by year and day of
        // year. A value on the same day returns early, so a new time within that day is not
        // stored.
        tempDate.setTimeInMillis(minDate);
        if (tempDate.get(IgnorableCalendar.YEAR) == this.minDate.get(Calendar.YEAR)
            && tempDate.get(Calendar.DAY_OF_YEAR) == this.minDate.get(
            Calendar.DAY_OF_YEAR)) {
            return;
        }
        this.minDate.setTimeInMillis(minDate);
        // Pulls the selection up to the new minimum. A selection with its year ignored is never
        // moved, since isBefore returns false for it.
        if (currentDate.isBefore(this.minDate)) {
            currentDate.setTimeInMillis(this.minDate.getTimeInMillis());
            refreshCalendarView();
        }
        // Rebuilds the picker ranges even when the selection did not move, because the month and
        // day bounds depend on minDate.
        updateSpinnerRanges();
    }

    /**
     * Gets the maximal date supported by this picker in
     * milliseconds since January 1, 1970 00:00:00 in
     * the default time zone.
     * <p>
     * Note: The default maximal date is 12/31/2100.
     * <p>
     *
     * @return The maximal supported date.
     */
    public long getMaxDate() {
        return maxDate.getTimeInMillis();

    }

    /**
     * Sets the maximal date supported by this picker in
     * milliseconds since January 1, 1970 00:00:00 in
     * the default time zone.
     *
     * @param maxDate The maximal supported date.
     */
    public void setMaxDate(long maxDate) {
        // Mirrors setMinDate: a value on the same day as the current maximum returns early without
        // storing anything.
        tempDate.setTimeInMillis(maxDate);
        if (tempDate.get(IgnorableCalendar.YEAR) == this.maxDate.get(Calendar.YEAR)
            && tempDate.get(Calendar.DAY_OF_YEAR) == this.maxDate.get(
            Calendar.DAY_OF_YEAR)) {
            return;
        }
        this.maxDate.setTimeInMillis(maxDate);
        // Pulls the selection down to the new maximum. A selection with its year ignored is left
        // alone, since isAfter returns false for it.
        if (currentDate.isAfter(this.maxDate)) {
            currentDate.setTimeInMillis(this.maxDate.getTimeInMillis());
            refreshCalendarView();
        }
        updateSpinnerRanges();
    }

    @Override
    public void setBackground(Drawable background) {
        this.setBackgroundDrawable(background);
    }

    /**
     * set background
     *
     * @param id drawable id
     */
    public void setBackground(int id) {
        // Resolves the drawable from this view's resources and applies it the same way as
        // setBackground(Drawable).
        Drawable background = getContext().getResources().getDrawable(id);
        this.setBackgroundDrawable(background);
    }

    /**
     * set the normal color for the pickers
     *
     * @param color the normal color, -1 to leave the pickers unchanged
     */
    public void setNormalColor(int color) {
        normalColor = color;
        applyColors();
    }

    /**
     * set the focus color for the pickers
     *
     * @param color the focus color, -1 to leave the pickers unchanged
     */
    public void setFocusColor(int color) {
        focusColor = color;
        applyColors();
    }

    /**
     * Pushes each stored color to all three pickers. A color still at -1 is not applied, so the
     * pickers keep whatever they had.
     */
    private void applyColors() {
        if (normalColor != -1) {
            dayPicker.setPickerNormalColor(normalColor);
            monthPicker.setPickerNormalColor(normalColor);
            yearPicker.setPickerNormalColor(normalColor);
        }

        if (focusColor != -1) {
            dayPicker.setPickerFocusColor(focusColor);
            monthPicker.setPickerFocusColor(focusColor);
            yearPicker.setPickerFocusColor(focusColor);
        }
    }

    @Override
    public boolean isEnabled() {
        // Returns the tracked flag, which setEnabled keeps in step with the three pickers.
        return mIsEnabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // An unchanged value returns before touching the pickers. The flag starts true, so
        // setEnabled(true) on a fresh view does nothing.
        if (mIsEnabled == enabled) {
            return;
        }
        super.setEnabled(enabled);
        dayPicker.setEnabled(enabled);
        monthPicker.setEnabled(enabled);
        yearPicker.setEnabled(enabled);
        mIsEnabled = enabled;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Populates the event from this view alone, without asking the pickers, and returns true
        // to mark the event as complete.
        onPopulateAccessibilityEvent(event);
        return true;
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
        // The spoken text is the whole selected date, not a single picker's value.
        String selectedDateUtterance = formatDateForAccessibility();
        event.getText().add(selectedDateUtterance);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the four calendars for the new locale while keeping their instants.
        setCurrentLocale(newConfig.locale);
    }

    /**
     * Gets whether the spinners are shown.
     *
     * @return The show spinners flag.
     */
    public boolean getSpinnersShown() {
        // isShown also requires every ancestor to be visible and the view to be attached. So this
        // can be false even while pickersLayout is VISIBLE.
        return pickersLayout.isShown();
    }

    /**
     * Sets whether the spinners are shown.
     *
     * @param shown True if the spinners are to be shown.
     */
    public void setSpinnersShown(boolean shown) {
        // GONE rather than INVISIBLE, so hidden pickers take no layout space.
        pickersLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * @return always null, this widget has no {@link CalendarView}.
     */
    public CalendarView getCalendarView() {
        return null;
    }

    /**
     * Gets whether the calendar view is shown.
     *
     * @return always false.
     */
    public boolean getCalendarViewShown() {
        return false;
    }

    /**
     * Sets whether the calendar view is shown. Has no effect.
     *
     * @param shown True if the calendar view is to be shown.
     */
    public void setCalendarViewShown(boolean shown) {
    }

    /**
     * Set current locale for the date picker
     *
     * @param locale the new locale
     */
    private void setCurrentLocale(Locale locale) {
        // Check if the locale change.
        if (locale.equals(this.locale)) {
            return;
        }

        // The first call finds this.locale null, so the calendars are always built once. copyDate
        // and copyCalendar create them from nothing on that call.
        this.locale = locale;

        // Each calendar is rebuilt for the new locale but keeps its instant. copyDate also keeps
        // the ignore-year flag.
        tempDate = copyDate(tempDate, locale);
        minDate = copyCalendar(minDate, locale);
        maxDate = copyCalendar(maxDate, locale);
        currentDate = copyDate(currentDate, locale);

        // monthCount is the highest month index plus one, for example 11 + 1 = 12 in a Gregorian
        // calendar. monthNames is replaced by a new array of that size.
        monthNames = new String[monthCount = tempDate.getActualMaximum(IgnorableCalendar.MONTH) + 1];
    }

    /**
     * Utility to reuse as much of the existing {@code IgnorableCalendar} as possible.
     */
    private IgnorableCalendar copyDate(IgnorableCalendar oldDate,
                                       Locale locale) {
        // A null old date yields a fresh calendar set to the current time.
        if (oldDate == null) {
            return new IgnorableCalendar(locale);
        }
        IgnorableCalendar newDate = new IgnorableCalendar(locale);
        // Without an ignored year only the instant matters. With one, copyFrom also carries the
        // flag, so get(YEAR) keeps returning Integer.MIN_VALUE.
        if (oldDate.ignoreYear == false) {
            newDate.setTimeInMillis(oldDate.getTimeInMillis());
        } else {
            newDate.copyFrom(oldDate);
        }
        return newDate;
    }

    /**
     * Utility to reuse as much of the existing {@code Calendar} as possible.
     */
    private Calendar copyCalendar(Calendar oldCalendar, Locale locale) {
        // A null old calendar yields a fresh calendar at the current time. Otherwise only the
        // instant is carried over.
        if (oldCalendar == null) {
            return Calendar.getInstance(locale);
        }
        final long currentTimeMillis = oldCalendar.getTimeInMillis();
        final Calendar newCalendar = Calendar.getInstance(locale);
        newCalendar.setTimeInMillis(currentTimeMillis);
        return newCalendar;
    }

    private void reorderPickers() {
        // Asks for the default locale's preferred arrangement of year, month and day. In an RTL
        // locale the pattern string is reversed before it is read.
        String order = android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(),
            "yyyyMMMMdd");
        boolean isRtl = isRtlLocale();

        if (isRtl) {
            order = TextUtils.getReverse(order, 0, order.length()).toString();
        }

        // Detaching all three first is what lets the getParent() == null checks add each picker
        // once, at the first occurrence of its letter. Repeated letters, spaces and punctuation
        // add nothing, so a pattern such as "dd MMMM yyyy" gives the order day, month, year.
        pickersLayout.removeAllViews();
        List<String> orderList = new ArrayList<>();
        for (int i = 0; i < order.length(); i++) {
            char c = order.charAt(i);
            switch (c) {
                case 'y':
                    if (yearPicker.getParent() == null) {
                        pickersLayout.addView(yearPicker);
                        orderList.add("y");
                    }
                    break;
                case 'M':
                    if (monthPicker.getParent() == null) {
                        pickersLayout.addView(monthPicker);
                        orderList.add("M");
                    }
                    break;
                case 'd':
                    if (dayPicker.getParent() == null) {
                        pickersLayout.addView(dayPicker);
                        orderList.add("d");
                    }
                    break;
            }
            // Set at the first character after which pickersLayout has a child, so leading
            // non-picker characters are skipped. lastPickerIndex ends as the final child count
            // minus one, which is 2 once all three are added.
            if (firstPickerIndex == -1) {
                firstPickerIndex = pickersLayout.getChildCount() - 1;
            }

            lastPickerIndex = pickersLayout.getChildCount() - 1;
        }
    }

    /**
     * Judged from the default locale, not from this view's own layout direction.
     */
    public boolean isRtlLocale() {
        final Locale locale = Locale.getDefault();
        final int layoutDir = TextUtils.getLayoutDirectionFromLocale(locale);
        return layoutDir == LAYOUT_DIRECTION_RTL;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, mode);

        // Runs before measuring, so the widths below are taken after the padding from the previous
        // pass is cleared.
        dayPicker.clearNumberPickerPadding();
        monthPicker.clearNumberPickerPadding();
        yearPicker.clearNumberPickerPadding();
        measurePicker(dayPicker, widthMeasureSpec, heightMeasureSpec);
        measurePicker(monthPicker, widthMeasureSpec, heightMeasureSpec);
        measurePicker(yearPicker, widthMeasureSpec, heightMeasureSpec);
        // Half of the width left after the three pickers goes to the outer side of the first and
        // last picker, which centres the group. For example, width 1080 with pickers of 300, 240
        // and 300 leaves 240, so each side gets 120.
        int mNumberPickerPadding =
            (width -
                dayPicker.getMeasuredWidth() -
                monthPicker.getMeasuredWidth() - yearPicker.getMeasuredWidth()) / 2;

        // instanceof also guards against an index of -1 or past the end, where getChildAt returns
        // null.
        if (pickersLayout.getChildAt(firstPickerIndex) instanceof COUINumberPicker) {
            ((COUINumberPicker) pickersLayout.getChildAt(firstPickerIndex)).setNumberPickerPaddingLeft(mNumberPickerPadding);
        }
        if (pickersLayout.getChildAt(lastPickerIndex) instanceof COUINumberPicker) {
            ((COUINumberPicker) pickersLayout.getChildAt(lastPickerIndex)).setNumberPickerPaddingRight(mNumberPickerPadding);
        }

        // The parent measures after the paddings are set, so the pickers' final measure includes
        // them.
        super.onMeasure(newWidthMeasureSpec, heightMeasureSpec);
    }

    private void measurePicker(View child, int widthMeasureSpec, int heightMeasureSpec) {
        // The cast holds because the pickers sit in a LinearLayout, whose LayoutParams extend
        // MarginLayoutParams. The child specs subtract this view's padding and the picker's
        // margins, as ViewGroup.measureChildWithMargins does when no space is used.
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

        final int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec,
            getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
        final int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec,
            getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Restores only this view's own state, not the pickers'. Their values come from SavedState
        // through onRestoreInstanceState.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // With the year ignored, getYear returns Integer.MIN_VALUE and that value is saved as is.
        // On restore, set(YEAR, Integer.MIN_VALUE) turns the ignore flag back on, so a year-less
        // selection survives.
        final SavedState ss = new SavedState(superState, getYear(),
            getMonth(), getDayOfMonth());
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The state must be the SavedState built by onSaveInstanceState; anything else fails the
        // cast.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Goes through setDateInternal, so the restored date is clamped to the current range
        // before the pickers are rebuilt. No listener call is made.
        setDateInternal(ss.savedYear, ss.savedMonth, ss.savedDay);
        updateSpinnerRanges();
        refreshCalendarView();
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The band uses the day picker's background color. It is drawn before super.dispatchDraw
        // so the pickers paint over it.
        Paint paint = new Paint();
        paint.setColor(dayPicker.getBackgroundColor());

        // The band spans the width minus the padding on each side, and 2 × radius of height around
        // the vertical centre. For example, height 600 and radius 40 give top 260 and bottom 340.
        canvas.drawRoundRect(selectedBackgroundPadding, getHeight() / 2.0f - selectedBackgroundRadius, getWidth() - selectedBackgroundPadding, getHeight() / 2.0f + selectedBackgroundRadius, selectedBackgroundRadius, selectedBackgroundRadius, paint);

        super.dispatchDraw(canvas);
    }

    /**
     * Initialize the state. If the provided values designate an inconsistent
     * date the values are normalized before updating the spinners.
     *
     * @param year     The initial year.
     * @param monthOfYear     The initial month <strong>starting from zero</strong>.
     * @param dayOfMonth         The initial day of the month.
     * @param onDateChangedListener How user is notified date is changed by
     *                              user, can be null.
     */
    public void initDate(int year, int monthOfYear, int dayOfMonth,
                         OnDateChangedListener onDateChangedListener) {
        // The listener is stored last, so these updates don't reach it. notifyDateChanged is only
        // called from user scrolls.
        setDateInternal(year, monthOfYear, dayOfMonth);
        updateSpinnerRanges();
        refreshCalendarView();
        this.onDateChangedListener = onDateChangedListener;
    }

    /**
     * Fills calendar from a month/day/year string. On failure the calendar is left as it was, and
     * false tells the caller to use its year-based default.
     */
    private boolean parseDateInto(String minDate, Calendar calendar) {
        try {
            calendar.setTime(dateFormat.parse(minDate));
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * set applies year, then month, then day, clamping the day at each step, so day 31 in a 30-day
     * month becomes 30 instead of rolling over. The result is then held inside the min/max range.
     */
    private void setDateInternal(int year, int monthOfYear, int dayOfMonth) {
        currentDate.set(year, monthOfYear, dayOfMonth);

        clampCurrentDate();
    }

    /**
     * Copies the instant and the ignore-year flag from the given calendar, then clamps.
     */
    private void setDate(IgnorableCalendar calendar) {
        currentDate.copyFrom(calendar);

        clampCurrentDate();
    }

    /**
     * clampToRange leaves a date whose year is ignored untouched.
     */
    private void clampCurrentDate() {
        currentDate.clampToRange(minDate, maxDate);
    }

    /**
     * Must run after any change to currentDate, minDate or maxDate. It narrows the month picker to
     * the months allowed in the current year and the day picker to the days allowed in the current
     * month, then sets each picker's value.
     */
    private void updateSpinnerRanges() {
        monthPicker.setFormatter(monthFormatter);
        // set the spinner ranges respecting the min and max dates
        if (currentDate.get(IgnorableCalendar.YEAR) == minDate.get(Calendar.YEAR) && currentDate.get(IgnorableCalendar.YEAR) != maxDate.get(Calendar.YEAR)) {
            monthPicker.setMinValue(minDate.get(Calendar.MONTH));
            monthPicker.setMaxValue(minDate.getActualMaximum(Calendar.MONTH));
            monthPicker.setWrapSelectorWheel(minDate.get(Calendar.MONTH) == 0);
        } else if (currentDate.get(IgnorableCalendar.YEAR) != minDate.get(Calendar.YEAR) && currentDate.get(IgnorableCalendar.YEAR) == maxDate.get(Calendar.YEAR)) {
            monthPicker.setMinValue(0);
            monthPicker.setMaxValue(maxDate.get(Calendar.MONTH));
            monthPicker.setWrapSelectorWheel(maxDate.get(Calendar.MONTH) == maxDate.getActualMaximum(Calendar.MONTH));
        } else if ((currentDate.get(IgnorableCalendar.YEAR) == minDate.get(Calendar.YEAR)) && (currentDate.get(IgnorableCalendar.YEAR) == maxDate.get(Calendar.YEAR))) {
            monthPicker.setMinValue(minDate.get(Calendar.MONTH));
            monthPicker.setMaxValue(maxDate.get(Calendar.MONTH));
            monthPicker.setWrapSelectorWheel(maxDate.get(Calendar.MONTH) == maxDate.getActualMaximum(Calendar.MONTH) && minDate.get(Calendar.MONTH) == 0);
        } else {
            monthPicker.setMinValue(currentDate.getActualMinimum(Calendar.MONTH));
            monthPicker.setMaxValue(currentDate.getActualMaximum(Calendar.MONTH));
            monthPicker.setWrapSelectorWheel(true);
        }

        // Same four cases for days, keyed on year and month together. For example, a minimum on
        // day 15 of the current year and month, with the maximum elsewhere, gives day 15 to the
        // month's last day with no wrap. Only a minimum on day 1 allows wrapping.
        if (currentDate.get(IgnorableCalendar.YEAR) == minDate.get(Calendar.YEAR) && currentDate.get(IgnorableCalendar.MONTH) == minDate.get(Calendar.MONTH) && (currentDate.get(IgnorableCalendar.YEAR) != maxDate.get(Calendar.YEAR) || currentDate.get(IgnorableCalendar.MONTH) != maxDate.get(Calendar.MONTH))) {
            dayPicker.setMinValue(minDate.get(Calendar.DAY_OF_MONTH));
            dayPicker.setMaxValue(minDate.getActualMaximum(Calendar.DAY_OF_MONTH));
            dayPicker.setWrapSelectorWheel(minDate.get(Calendar.DAY_OF_MONTH) == 1);
        } else if ((currentDate.get(IgnorableCalendar.YEAR) != minDate.get(Calendar.YEAR) || currentDate.get(IgnorableCalendar.MONTH) != minDate.get(Calendar.MONTH)) && (currentDate.get(IgnorableCalendar.YEAR) == maxDate.get(Calendar.YEAR)) && (currentDate.get(IgnorableCalendar.MONTH) == maxDate.get(Calendar.MONTH))) {
            dayPicker.setMinValue(1);
            dayPicker.setMaxValue(maxDate.get(Calendar.DAY_OF_MONTH));
            dayPicker.setWrapSelectorWheel(maxDate.get(Calendar.DAY_OF_MONTH) == maxDate.getActualMaximum(Calendar.DAY_OF_MONTH));
        } else if ((currentDate.get(IgnorableCalendar.YEAR) == minDate.get(Calendar.YEAR) && currentDate.get(IgnorableCalendar.MONTH) == minDate.get(Calendar.MONTH)) && (currentDate.get(IgnorableCalendar.YEAR) == maxDate.get(Calendar.YEAR) && currentDate.get(IgnorableCalendar.MONTH) == maxDate.get(Calendar.MONTH))) {
            dayPicker.setMinValue(minDate.get(Calendar.DAY_OF_MONTH));
            dayPicker.setMaxValue(maxDate.get(Calendar.DAY_OF_MONTH));
            dayPicker.setWrapSelectorWheel(maxDate.get(Calendar.DAY_OF_MONTH) == maxDate.getActualMaximum(Calendar.DAY_OF_MONTH) && minDate.get(Calendar.DAY_OF_MONTH) == 1);
        } else {
            dayPicker.setMinValue(currentDate.getActualMinimum(Calendar.DAY_OF_MONTH));
            dayPicker.setMaxValue(currentDate.getActualMaximum(Calendar.DAY_OF_MONTH));
            dayPicker.setWrapSelectorWheel(true);
        }
        String[] displayedValues = Arrays.copyOfRange(monthNames, monthPicker
                .getMinValue(), monthPicker.getMaxValue() + 1);
        // The year range runs from the minimum's year to the maximum's and always wraps.
        yearPicker.setMinValue(minDate.get(Calendar.YEAR));
        yearPicker.setMaxValue(maxDate.get(Calendar.YEAR));
        yearPicker.setWrapSelectorWheel(true);
        yearPicker.setFormatter(yearFormatter);
        // Values are set after every range, so each one falls within its picker's new bounds.
        yearPicker.setValue(currentDate.get(IgnorableCalendar.YEAR));
        monthPicker.setValue(currentDate.get(IgnorableCalendar.MONTH));

        dayPicker.setValue(currentDate.get(Calendar.DAY_OF_MONTH));
        dayPicker.setFormatter(dayFormatter);

        // If date is 28 or above, redraw the day picker
        if (dayPicker.getValue() > 27) {
            dayPicker.invalidate();
        }
    }

    /**
     * @return Returns the {@link Calendar#YEAR}.
     */
    public int getYear() {
        // Integer.MIN_VALUE when the year is ignored.
        return currentDate.get(IgnorableCalendar.YEAR);
    }

    /**
     * @return Returns the {@link Calendar#MONTH}&nbsp;starting from zero.
     */
    public int getMonth() {
        return currentDate.get(IgnorableCalendar.MONTH);
    }

    /**
     * @return Returns the {@link Calendar#DAY_OF_MONTH}&nbsp;starting from one.
     */
    public int getDayOfMonth() {
        return currentDate.get(Calendar.DAY_OF_MONTH);
    }

    private void refreshCalendarView() {
        return;
    }

    private void notifyDateChanged() {
        // Called only from the spinner listener, after the date is clamped and the pickers are
        // rebuilt, so the listener sees the final values.
        if (onDateChangedListener != null) {
            onDateChangedListener.onDateChanged(COUIDatePicker.this, getYear(),
                getMonth(), getDayOfMonth());
        }
    }

    public OnDateChangedListener getOnDateChangedListener() {
        return this.onDateChangedListener;
    }

    /**
     * Sets the callback that indicates the current date is changed.
     *
     * @param onDateChangedListener The callback.
     */
    public void setOnDateChangedListener(OnDateChangedListener onDateChangedListener) {
        // Replaces any listener passed to initDate; null stops notifications.
        this.onDateChangedListener = onDateChangedListener;
    }

    /**
     * Set color for text in spinners in normal.
     *
     * @param color The color for text.
     */
    public void setNormalTextColor(int color) {
        if (dayPicker != null) dayPicker.setNormalTextColor(color);
        if (monthPicker != null) monthPicker.setNormalTextColor(color);
        if (yearPicker != null) yearPicker.setNormalTextColor(color);
    }

    /**
     * The callback used to indicate the user changed the date.
     */
    public interface OnDateChangedListener {

        /**
         * Called upon a date change.
         *
         * @param view        The view associated with this listener.
         * @param year        The year that was set.
         * @param monthOfYear The month that was set (0-11) for compatibility
         *                    with {@link Calendar}.
         * @param dayOfMonth  The day of the month that was set.
         */
        void onDateChanged(COUIDatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    /**
     * Class for managing state storing/restoring.
     */
    private static class SavedState extends View.BaseSavedState {

        /**
         * Year, zero-based month and day. The year may be Integer.MIN_VALUE for a year-less date.
         */
        private final int savedYear;

        private final int savedMonth;

        private final int savedDay;

        /**
         * Required by the Parcelable contract to rebuild SavedState from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {

            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        private SavedState(Parcelable superState, int year, int month, int day) {
            super(superState);

            savedYear = year;
            savedMonth = month;
            savedDay = day;
        }

        private SavedState(Parcel in) {
            super(in);

            // Read order must match the write order in writeToParcel: year, month, day.
            savedYear = in.readInt();
            savedMonth = in.readInt();
            savedDay = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            dest.writeInt(savedYear);
            dest.writeInt(savedMonth);
            dest.writeInt(savedDay);
        }
    }

    /**
     * Turns picker values into labels. mTag chooses the format, and mId names the string appended
     * in the last branch.
     */
    class ValueFormatter implements COUINumberPicker.Formatter {

        int mId;
        String mTag;

        ValueFormatter(int id, String tag) {
            mId = id;
            mTag = tag;
        }

        @Override
        public String format(int value) {
            if (mTag.equals("MONTH")) {
                // The day is set to 1 before the month so the shared Date cannot overflow.
                // Otherwise a 31st day followed by a 30-day month would roll into the next month
                // and show its name.
                dateForMonth.setDate(1);
                dateForMonth.setMonth(value);
                // Gives the abbreviated month name alone, with no day or year.
                return DateUtils.formatDateTime(getContext(), dateForMonth.getTime(),
                    DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_NO_YEAR);
            }
            // For any default language other than zh, years print as plain numbers and days as two
            // digits (5 gives "05"). The formatting uses the picker's locale field, which may
            // differ from the default locale checked here.
            if (!Locale.getDefault().getLanguage().equals("zh")) {
                Formatter formatter = new Formatter(new StringBuilder(), locale);
                if (mTag.equals("YEAR")) {
                    formatter.format("%d", value);
                    return formatter.toString();
                }
                if (mTag.equals("DAY")) {
                    formatter.format("%02d", value);
                    return formatter.toString();
                }
            }
            // Reached when the default language is zh: the number followed by the string named by
            // mId.
            return Integer.toString(value) + getResources().getString(mId);
        }
    }

    /**
     * Helper class to manage a {@link Calendar} object that can exclude year.
     * <p>
     * For example: if {@code ignoreYear} is set on YYYYMMdd date, {@link #get(int)} will return
     * {@link Integer#MIN_VALUE} for the year but the YYYY/MM/dd fields will store the real data.
     */
    private static class IgnorableCalendar {

        /**
         * Aliases of the Calendar fields, so callers can write IgnorableCalendar.YEAR and
         * IgnorableCalendar.MONTH.
         */
        public static final int YEAR = Calendar.YEAR;
        public static final int MONTH = Calendar.MONTH;
        private Calendar calendar;
        /**
         * When true, get(YEAR) hides the stored year. setTimeInMillis, clear and set with a real
         * year turn it back off.
         */
        private boolean ignoreYear;

        public IgnorableCalendar(Locale locale) {
            calendar = Calendar.getInstance(locale);
        }

        public void copyFrom(IgnorableCalendar src) {
            // Copies the instant and the flag together.
            calendar.setTimeInMillis(src.calendar.getTimeInMillis());
            ignoreYear = src.ignoreYear;
        }

        public long getTimeInMillis() {
            return calendar.getTimeInMillis();
        }

        public void setTimeInMillis(long millis) {
            calendar.setTimeInMillis(millis);
            // Always false when new time is set.
            ignoreYear = false;
        }

        /**
         * With the year ignored only YEAR is replaced, by Integer.MIN_VALUE; every other field
         * reads through unchanged.
         */
        public int get(int field) {
            if (ignoreYear == false) {
                // Not have ignored year, return the original value.
                return calendar.get(field);
            } else {
                if (field == Calendar.DAY_OF_MONTH) {
                    return calendar.get(field);
                } else if (field == Calendar.MONTH) {
                    return calendar.get(field);
                } else if (field == Calendar.YEAR) {
                    return Integer.MIN_VALUE;
                } else {
                    return calendar.get(field);
                }
            }
        }

        public void set(int field, int value) {
            // Every branch clamps the day to the target month's length instead of letting Calendar
            // roll it over.
            if (field == Calendar.YEAR) {
                if (value != Integer.MIN_VALUE) {
                    ignoreYear = false;
                    // Month and day are read before clear(), which drops every field including the
                    // time of day, so the rebuilt date starts at midnight.
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    calendar.clear();
                    calendar.set(Calendar.YEAR, value);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, clampDay(day));
                } else {
                    // Integer.MIN_VALUE means no year: the flag is set and the calendar gets a
                    // fixed year so month and day still resolve.
                    ignoreYear = true;
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    calendar.clear();
                    calendar.set(field, 2020);// 2020 is a leap year
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, clampDay(day));
                }
            } else if (field == Calendar.MONTH) {
                // Keeps year and day, clears, and rebuilds with the new month without touching the
                // flag. For example, day 31 set to a 30-day month becomes 30.
                int year = calendar.get(Calendar.YEAR);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                calendar.clear();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, value);
                calendar.set(Calendar.DAY_OF_MONTH, clampDay(day));
            } else if (field == Calendar.DAY_OF_MONTH) {
                // Only the day changes; a value past the month's end is cut to its last day.
                calendar.set(Calendar.DAY_OF_MONTH, clampDay(value));
            }
        }

        /**
         * The order matters: the day is clamped against the month set just before it.
         */
        public void set(int year, int month, int day) {
            set(Calendar.YEAR, year);
            set(Calendar.MONTH, month);
            set(Calendar.DAY_OF_MONTH, day);
        }

        public void clear() {
            calendar.clear();
            ignoreYear = false;
        }

        /**
         * With the year ignored nothing counts as before or after, so range checks never move a
         * year-less date.
         */
        public boolean isBefore(Calendar when) {
            if (ignoreYear == false) {
                return calendar.before(when);
            } else {
                return false;
            }
        }

        public boolean isAfter(Calendar when) {
            if (ignoreYear == false) {
                return calendar.after(when);
            } else {
                return false;
            }
        }

        int getActualMinimum(int field) {
            return calendar.getActualMinimum(field);
        }

        int getActualMaximum(int field) {
            return calendar.getActualMaximum(field);
        }

        /**
         * Copies the bound's year, month and day through set, so the result lands at the start of
         * the bound's day. Nothing happens when the year is ignored.
         */
        void clampToRange(Calendar minDate, Calendar maxDate) {
            if (ignoreYear == false) {
                if (calendar.before(minDate)) {
                    set(YEAR, minDate.get(YEAR));
                    set(MONTH, minDate.get(MONTH));
                    set(Calendar.DAY_OF_MONTH, minDate.get(Calendar.DAY_OF_MONTH));
                } else if (calendar.after(maxDate)) {
                    set(YEAR, maxDate.get(YEAR));
                    set(MONTH, maxDate.get(MONTH));
                    set(Calendar.DAY_OF_MONTH, maxDate.get(Calendar.DAY_OF_MONTH));
                }
            }
        }

        int clampDay(int day) {
            // The bound comes from the calendar's current year and month; for example, a 30-day
            // month caps day 31 at 30.
            int dayBound = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            return day > dayBound ? dayBound : day;
        }
    }
}
