/*
 * A time picker widget that combines hour and minute number pickers with an AM/PM control, all
 * taken from an inflated layout; the AM/PM control is either a button or a third number picker.
 * The time is held only in the wheels and the isAm flag, and getCurrentHour turns them back into
 * an hour of day from 0 to 23. Value changes on the hour, minute or AM/PM wheels, and every
 * setCurrentHour or setCurrentMinute call that changes a value, go through notifyTimeChanged to
 * the listener. onMeasure splits spare width into outer padding on the first and last visible
 * pickers. dispatchDraw paints a rounded selection band behind the children, and the saved state
 * keeps hour of day and minute.
 */
package com.garberex.appcompat.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import coui.appcompat.res.AppResourceIds;
import com.garberex.appcompat.util.DarkModeUtils;

import java.util.Calendar;
import java.util.Locale;

public class COUITimeLimitPicker extends FrameLayout {
    /**
     * Installed by the constructor before it sets the initial time, so the notifications sent
     * during construction go nowhere.
     */
    private static final OnTimeChangedListener NO_OP_LISTENER = (timePicker, hour, minute) -> {};

    private final COUINumberPicker hourPicker;

    private final COUINumberPicker minutePicker;

    /**
     * Once construction finishes, exactly one of amPmButton and amPmPicker is non-null, depending
     * on the type of the view with the amPm id.
     */
    private final Button amPmButton;

    /**
     * Index 0 is shown for AM and index 1 for PM, matching Calendar.AM and Calendar.PM as used in
     * updateAmPmView.
     */
    private final String[] amPmStrings;

    private final COUINumberPicker amPmPicker;

    private LinearLayout timePickers;

    private TextView minuteText;

    private TextView hourText;

    private Locale locale;

    private int selectedBackgroundRadius;

    private int selectedBackgroundHorizontalPadding;

    private Context mContext;

    public interface OnTimeChangedListener {
        void onTimeChanged(COUITimeLimitPicker view, int hourOfDay, int minute);
    }

    /**
     * Only meaningful in 12-hour mode, where getCurrentHour combines it with the 1–12 hour wheel;
     * it starts false and is set by setCurrentHour or toggled by the AM/PM control.
     */
    private boolean isAm;

    private boolean mIs24HourView;

    /**
     * Tracked apart from the View's own flag so setEnabled can skip calls that change nothing; it
     * starts true to match a newly built view.
     */
    private boolean mIsEnabled = true;

    /**
     * Replaced on every locale change; the constructor reads the initial hour and minute from it.
     */
    private Calendar calendar;

    private OnTimeChangedListener timeChangedListener;

    /**
     * Child indexes in timePickers of the first and last visible number pickers, recomputed in
     * onMeasure and swapped there for right-to-left layouts; -1 means none found yet.
     */
    int firstPickerIndex = -1;

    int lastPickerIndex = -1;

    public COUITimeLimitPicker(Context context) {
        this(context, null);
    }

    public COUITimeLimitPicker(Context context, AttributeSet attrs) {
        this(context, attrs, AppResourceIds.attr.couiTimePickerStyle);
    }

    public COUITimeLimitPicker(
            Context context,
            AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DarkModeUtils.setForceDarkAllowed(this, false);

        // Must run before the calendar is read further down, because this is where the calendar is
        // created.
        setCurrentLocale(Locale.getDefault());

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Attaching to this view is what lets the findViewById calls below find the child pickers.
        inflater.inflate(AppResourceIds.layout.coui_time_limit_picker, this, true);

        minuteText = findViewById(AppResourceIds.id.coui_timepicker_minute_text);
        hourText = findViewById(AppResourceIds.id.coui_timepicker_hour_text);

        // Shared by the hour and minute wheels, so scrolling either one reports the full time.
        COUINumberPicker.OnValueChangeListener onChangeListener =
                new COUINumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(COUINumberPicker picker, int oldVal, int newVal) {
                        notifyTimeChanged();
                    }
                };

        // hour
        hourPicker = findViewById(AppResourceIds.id.hour);
        hourPicker.setOnValueChangedListener(onChangeListener);
        hourPicker.setOnScrollingStopListener(
                new COUINumberPicker.OnScrollingStopListener() {
                    @Override
                    public void onScrollingStop() {
                        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                    }
                }
        );
        hourPicker.setUnitText(getResources().getString(AppResourceIds.string.coui_hour_abbreviation));

        minuteText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        hourText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        timePickers = findViewById(AppResourceIds.id.time_pickers);

        // minute
        minutePicker = findViewById(AppResourceIds.id.minute);
        minutePicker.setTwoDigitFormatter();
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setUnitText(getResources().getString(AppResourceIds.string.coui_minute_abbreviation));
        minutePicker.setOnLongPressUpdateInterval(100);
        minutePicker.setOnValueChangedListener(onChangeListener);
        minutePicker.setOnScrollingStopListener(
                new COUINumberPicker.OnScrollingStopListener() {
                    @Override
                    public void onScrollingStop() {
                        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                    }
                }
        );

        amPmStrings = getContext().getResources().getStringArray(AppResourceIds.array.coui_time_picker_ampm);
        View amPmView = findViewById(AppResourceIds.id.amPm);
        // The layout decides the AM/PM form; only the branch taken assigns a real view, and the
        // other field is left null.
        if (amPmView instanceof Button) {
            amPmPicker = null;
            amPmButton = (Button) amPmView;
            amPmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View button) {
                    button.requestFocus();
                    // Flips the half of the day and relabels the button with the matching string.
                    isAm = !isAm;
                    updateAmPmView();
                }
            });
        } else {
            amPmButton = null;
            amPmPicker = (COUINumberPicker) amPmView;
            amPmPicker.setMinValue(0);
            amPmPicker.setMaxValue(1);
            amPmPicker.setDisplayedValues(amPmStrings);
            amPmPicker.setOnValueChangedListener(new COUINumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(COUINumberPicker picker, int oldVal, int newVal) {
                    picker.requestFocus();
                    // The wheel has only the values 0 and 1, so any change means the other half of
                    // the day; isAm is toggled instead of reading newVal, and updateAmPmView then
                    // writes the value back from isAm.
                    isAm = !isAm;
                    updateAmPmView();
                    notifyTimeChanged();
                }
            });
            amPmPicker.setOnScrollingStopListener(
                    new COUINumberPicker.OnScrollingStopListener() {
                        @Override
                        public void onScrollingStop() {
                            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                        }
                    }
            );
        }

        // initialize to current time
        updateHourRange();
        updateAmPmView();

        setOnTimeChangedListener(NO_OP_LISTENER);

        // by default we're not in 24 hour mode
        setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        setCurrentMinute(calendar.get(Calendar.MINUTE));

        // super.isEnabled reflects the enabled attribute read by the View constructor; because
        // mIsEnabled starts true, this call is what pushes a disabled state down to the child
        // pickers.
        if (!super.isEnabled()) {
            setEnabled(false);
        }

        adjustAmPmPosition();

        // Each description is the field label followed by the shared tip; the button form of AM/PM
        // gets no description.
        if (hourPicker.isAccessibilityEnabled()) {
            String talkbackTip = context.getResources().getString(AppResourceIds.string.picker_talkback_tip);
            hourPicker.setAccessibilityDescription(context.getString(AppResourceIds.string.coui_hour) + talkbackTip);
            minutePicker.setAccessibilityDescription(context.getString(AppResourceIds.string.coui_minute) + talkbackTip);

            if (amPmPicker != null) {
                amPmPicker.setAccessibilityDescription(talkbackTip);
            }
        }

        // The radius is half the height of the band drawn in dispatchDraw, and the padding insets
        // the band from the left and right edges.
        selectedBackgroundRadius = context.getResources().getDimensionPixelOffset(
                AppResourceIds.dimen.coui_selected_background_radius);

        selectedBackgroundHorizontalPadding = context.getResources().getDimensionPixelOffset(
                AppResourceIds.dimen.coui_selected_background_horizontal_padding);

        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        mContext = context;
    }

    /**
     * Asks the default locale for its best hour and minute pattern; if it does not begin with the
     * AM/PM marker, as in "h:mm a", the AM/PM wheel is removed and added again so it becomes the
     * last child of its parent. A pattern such as "a h:mm" leaves the order as inflated, and the
     * button form is never moved.
     */
    private void adjustAmPmPosition() {
        String best = DateFormat.getBestDateTimePattern(Locale.getDefault(), "hm");
        if (!best.startsWith("a")) {
            if (amPmPicker != null) {
                ViewGroup layout = (ViewGroup) amPmPicker.getParent();
                layout.removeView(amPmPicker);
                layout.addView(amPmPicker);
            }
        }
    }

    /**
     * GONE, not INVISIBLE, so hidden labels take no space in the layout.
     */
    public void setTextVisibility(boolean visible) {
        if (visible) {
            minuteText.setVisibility(View.VISIBLE);
            hourText.setVisibility(View.VISIBLE);
        } else {
            minuteText.setVisibility(View.GONE);
            hourText.setVisibility(View.GONE);
        }
    }

    /**
     * Compares against mIsEnabled rather than the inherited flag and returns early when nothing
     * changes; otherwise it passes the state to every child picker and to whichever AM/PM control
     * exists.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (mIsEnabled == enabled) {
            return;
        }
        super.setEnabled(enabled);
        minutePicker.setEnabled(enabled);
        hourPicker.setEnabled(enabled);
        if (amPmPicker != null) {
            amPmPicker.setEnabled(enabled);
        } else {
            amPmButton.setEnabled(enabled);
        }
        mIsEnabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return mIsEnabled;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the locale and calendar are replaced; the time shown on the wheels stays as it was.
        setCurrentLocale(newConfig.locale);
    }

    /**
     * The band is drawn before the children so the pickers paint over it; it is centred vertically
     * and 2 × radius tall, so with a height of 300 and a radius of 20 it spans y 130 to 170, in
     * the hour wheel's background colour.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        Paint timePickerSelectedPaint = new Paint();
        timePickerSelectedPaint.setColor(hourPicker.getBackgroundColor());
        canvas.drawRoundRect(selectedBackgroundHorizontalPadding,
                getHeight() / 2.0F - selectedBackgroundRadius,
                getWidth() - selectedBackgroundHorizontalPadding,
                getHeight() / 2.0F + selectedBackgroundRadius,
                selectedBackgroundRadius,
                selectedBackgroundRadius,
                timePickerSelectedPaint);
        super.dispatchDraw(canvas);
    }

    private void setCurrentLocale(Locale locale) {
        // On the first call this.locale is null, so equals returns false and the calendar is
        // always created.
        if (locale.equals(this.locale)) {
            return;
        }
        this.locale = locale;
        this.calendar = Calendar.getInstance(locale);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // The hour is saved as an hour of day from 0 to 23, so it restores correctly in either 12-
        // or 24-hour mode.
        return new TimeLimitSavedState(superState, getCurrentHour(), getCurrentMinute());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Assumes the state was produced by onSaveInstanceState above; any other Parcelable fails
        // this cast.
        TimeLimitSavedState ss = (TimeLimitSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setCurrentHour(ss.getHour());
        setCurrentMinute(ss.getMinute());
    }

    /**
     * Each visible picker has its earlier padding cleared and is then measured against the full
     * width spec, and the widths are subtracted from the available size; half of what remains
     * becomes left padding on the first picker and right padding on the last. For example, a width
     * of 1000 with pickers of 200, 200 and 150 leaves 450, so each outer padding is 225.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        /* Calculate left padding of first column and right padding of last column */
        int widthTemp = widthSize;
        // Built from the unchanged width and mode, so this spec equals widthMeasureSpec.
        int temp = MeasureSpec.makeMeasureSpec(widthTemp, widthMode);
        firstPickerIndex = -1;
        for (int i = 0; i < timePickers.getChildCount(); i++) {
            final View child = timePickers.getChildAt(i);
            if ((child instanceof COUINumberPicker) && (child.getVisibility() == VISIBLE)) {
                if (firstPickerIndex == -1) {
                    firstPickerIndex = i;
                }
                lastPickerIndex = i;
                ((COUINumberPicker) child).clearNumberPickerPadding();
                measureChildWithMargins(child, widthMeasureSpec, heightMeasureSpec);
                widthTemp -= child.getMeasuredWidth();
            }
        }

        int padding = widthTemp / 2;

        // In right-to-left layouts the last child sits at the left edge, so the indexes are
        // swapped to give it the left padding.
        if (isRtl()) {
            int tmpIndex = firstPickerIndex;
            firstPickerIndex = lastPickerIndex;
            lastPickerIndex = tmpIndex;
        }

        // With no visible picker the index stays -1, getChildAt returns null, and this check skips
        // the padding.
        if (timePickers.getChildAt(firstPickerIndex) instanceof COUINumberPicker) {
            ((COUINumberPicker) timePickers.getChildAt(firstPickerIndex)).setNumberPickerPaddingLeft(padding);
        }
        if (timePickers.getChildAt(lastPickerIndex) instanceof COUINumberPicker) {
            ((COUINumberPicker) timePickers.getChildAt(lastPickerIndex)).setNumberPickerPaddingRight(padding);
        }
        super.onMeasure(temp, heightMeasureSpec);
    }

    /**
     * Builds the child's specs from the parent specs minus this view's padding and the child's
     * margins; the child's layout params must be MarginLayoutParams.
     */
    private void measureChildWithMargins(
            View child,
            int parentWidthMeasureSpec,
            int heightMeasureSpec) {
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight()
                        + lp.leftMargin + lp.rightMargin,
                lp.width);
        final int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec,
                getPaddingTop() + getPaddingBottom()
                        + lp.topMargin + lp.bottomMargin,
                lp.height);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
        timeChangedListener = onTimeChangedListener;
    }

    /**
     * In 12-hour mode the modulo maps the wheel's 12 to 0: wheel 12 with AM gives 0, wheel 12 with
     * PM gives 12, and wheel 3 with PM gives 15.
     */
    public Integer getCurrentHour() {
        int currentHour = hourPicker.getValue();
        if (is24HourView()) {
            return currentHour;
        } else if (isAm) {
            return currentHour % 12;
        } else {
            return (currentHour % 12) + 12;
        }
    }

    /**
     * A null hour is ignored, and an unchanged hour returns early so no listener call is made.
     */
    public void setCurrentHour(Integer currentHour) {
        if (currentHour == null || currentHour == getCurrentHour()) {
            return;
        }
        if (!is24HourView()) {
            // convert [0,23] ordinal to wall clock display
            if (currentHour >= 12) {
                isAm = false;
                if (currentHour > 12) {
                    currentHour = currentHour - 12;
                }
            } else {
                isAm = true;
                if (currentHour == 0) {
                    currentHour = 12;
                }
            }
            updateAmPmView();
        }
        hourPicker.setValue(currentHour);
        notifyTimeChanged();
    }

    /**
     * The hour is read before the mode changes because getCurrentHour interprets the wheel by
     * mode; after the range changes it is applied again, so 15:00 becomes 3 with PM.
     * updateAmPmView runs again because setCurrentHour only refreshes AM/PM in 12-hour mode, and
     * switching to 24-hour mode still has to hide it.
     */
    public void setIs24HourView(Boolean is24HourView) {
        if (mIs24HourView == is24HourView) {
            return;
        }
        int currentHour = getCurrentHour();
        mIs24HourView = is24HourView;
        updateHourRange();
        setCurrentHour(currentHour);
        updateAmPmView();
        hourPicker.requestLayout();
    }

    public boolean is24HourView() {
        return mIs24HourView;
    }

    public Integer getCurrentMinute() {
        return minutePicker.getValue();
    }

    /**
     * The argument must be non-null because equals is called on it, unlike setCurrentHour, which
     * ignores null.
     */
    public void setCurrentMinute(Integer currentMinute) {
        if (currentMinute.equals(getCurrentMinute())) {
            return;
        }
        minutePicker.setValue(currentMinute);
        notifyTimeChanged();
    }

    @Override
    public int getBaseline() {
        return hourPicker.getBaseline();
    }

    /**
     * Only this view's own text is added; returning true reports the event as fully populated, so
     * the children add nothing.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        onPopulateAccessibilityEvent(event);
        return true;
    }

    /**
     * In 24-hour mode the text is the hour of day with the hour label, then the minute with the
     * minute label. In 12-hour mode the AM/PM string comes first, followed by the raw wheel value
     * from 1 to 12, so 3:05 PM reads as the PM string, "3", the hour label, "5" and the minute
     * label, with no zero padding.
     */
    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);

        String amPm = isAm ? amPmStrings[0] : amPmStrings[1];

        String minute = "";
        if (is24HourView()) {
            minute = getCurrentHour().toString() + mContext.getString(AppResourceIds.string.coui_hour)
                    + getCurrentMinute() + mContext.getString(AppResourceIds.string.coui_minute);
        } else {
            minute = amPm + hourPicker.getValue() + mContext.getString(AppResourceIds.string.coui_hour)
                    + getCurrentMinute() + mContext.getString(AppResourceIds.string.coui_minute);
        }
        event.getText().add(minute);
    }

    /**
     * In 24-hour mode the hour wheel covers 0–23 with two digits; in 12-hour mode it covers 1–12.
     * Both wheels wrap, so scrolling past 59 minutes returns to 0.
     */
    private void updateHourRange() {
        if (is24HourView()) {
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(23);
            hourPicker.setTwoDigitFormatter();
        } else {
            hourPicker.setMinValue(1);
            hourPicker.setMaxValue(12);
        }
        hourPicker.setWrapSelectorWheel(true);
        minutePicker.setWrapSelectorWheel(true);
    }

    /**
     * Hides the AM/PM selector in 24 hour mode, otherwise shows it with the current half of the day.
     */
    private void updateAmPmView() {
        if (is24HourView()) {
            if (amPmPicker != null) {
                amPmPicker.setVisibility(View.GONE);
            } else {
                amPmButton.setVisibility(View.GONE);
            }
        } else {
            // Calendar.AM is 0 and Calendar.PM is 1, which index both amPmStrings and the
            // two-value AM/PM wheel.
            int index = isAm ? Calendar.AM : Calendar.PM;
            if (amPmPicker != null) {
                amPmPicker.setValue(index);
                amPmPicker.setVisibility(View.VISIBLE);
            } else {
                amPmButton.setText(amPmStrings[index]);
                amPmButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Direction comes from the default locale, not from this view's resolved layout direction.
     */
    public boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The null check lets callers clear the listener by passing null; the hour reported is the
     * hour of day from 0 to 23.
     */
    private void notifyTimeChanged() {
        if (timeChangedListener != null) {
            timeChangedListener.onTimeChanged(this, getCurrentHour(), getCurrentMinute());
        }
    }

    /**
     * Non-positive counts are ignored, and the rows change only when all three pickers exist, so
     * with the button form of AM/PM nothing happens.
     */
    public void setRowNumber(int mRowNum) {
        if (mRowNum <= 0) {
            return;
        }
        if (hourPicker != null && minutePicker != null && amPmPicker != null) {
            hourPicker.setPickerRowNumber(mRowNum);
            minutePicker.setPickerRowNumber(mRowNum);
            amPmPicker.setPickerRowNumber(mRowNum);
        }
    }

    /**
     * Only number pickers are recoloured; the AM/PM button keeps its own colour.
     */
    public void setNormalTextColor(int color) {
        if (hourPicker != null) {
            hourPicker.setNormalTextColor(color);
        }
        if (minutePicker != null) {
            minutePicker.setNormalTextColor(color);
        }
        if (amPmPicker != null) {
            amPmPicker.setNormalTextColor(color);
        }
    }

    /**
     * Stores the hour of day and minute after the superclass state; writeToParcel and the Parcel
     * constructor must keep the same order, hour then minute.
     */
    private static class TimeLimitSavedState extends BaseSavedState {
        private final int hour;

        private final int minute;

        private TimeLimitSavedState(Parcelable superState, int hour, int minute) {
            super(superState);
            this.hour = hour;
            this.minute = minute;
        }

        private TimeLimitSavedState(Parcel in) {
            super(in);
            hour = in.readInt();
            minute = in.readInt();
        }

        int getHour() {
            return hour;
        }

        int getMinute() {
            return minute;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(hour);
            dest.writeInt(minute);
        }

        /**
         * The platform looks up this public static field by name to rebuild the state from a
         * Parcel.
         */
        public static final Parcelable.Creator<TimeLimitSavedState> CREATOR
                = new Parcelable.Creator<TimeLimitSavedState>() {
            @Override
            public TimeLimitSavedState createFromParcel(Parcel in) {
                return new TimeLimitSavedState(in);
            }

            @Override
            public TimeLimitSavedState[] newArray(int size) {
                return new TimeLimitSavedState[size];
            }
        };
    }
}
