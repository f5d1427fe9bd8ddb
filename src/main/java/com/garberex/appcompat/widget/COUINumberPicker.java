/*
 * applyFormatter builds the formatter that the base picker uses from the caller's formatter and
 * the unit text, so setFormatter, setTwoDigitFormatter and setUnitText may be called in any order.
 * The content description is rebuilt whenever the formatter, value, suffix or ignored state
 * changes, but only once a talkback suffix is set. mIgnored marks an unset value: setValue of
 * Integer.MIN_VALUE on an ignorable picker sets it, and getValue then returns that value. A scroll
 * that changes the value clears it, once a listener has been set through this class.
 */
package com.garberex.appcompat.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.util.Locale;

/**
 * The number wheel of the date and time pickers: the platform's {@link NumberPicker}, with a
 * unit after each value, a read-out after the value for accessibility, and a value that an
 * ignorable picker may leave unset.
 */
public class COUINumberPicker extends NumberPicker {

    /** The value of an ignorable picker whose value is left unset. */
    private static final int IGNORED_VALUE = Integer.MIN_VALUE;

    public interface OnValueChangeListener {

        void onValueChange(COUINumberPicker picker, int oldVal, int newVal);
    }

    public interface OnScrollingStopListener {

        void onScrollingStop();
    }

    public interface Formatter extends NumberPicker.Formatter {
    }

    private NumberPicker.Formatter mFormatter;
    private String mUnitText;
    private String mTalkbackSuffix;
    private boolean mIgnorable;
    private boolean mIgnored;

    public COUINumberPicker(Context context) {
        super(context);
    }

    public COUINumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUINumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        // The wrapper clears the ignored state and refreshes the description before the caller's
        // listener runs, so the listener's getValue sees the scrolled value. A null listener still
        // gets this wrapper.
        super.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mIgnored = false;
                updateContentDescription();
                if (listener != null) {
                    listener.onValueChange(COUINumberPicker.this, oldVal, newVal);
                }
            }
        });
    }

    public void setOnScrollingStopListener(final OnScrollingStopListener listener) {
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                // Only the change into SCROLL_STATE_IDLE is reported, which marks the end of a
                // scroll or fling.
                if (scrollState == SCROLL_STATE_IDLE && listener != null) {
                    listener.onScrollingStop();
                }
            }
        });
    }

    @Override
    public void setFormatter(NumberPicker.Formatter formatter) {
        // The caller's formatter is kept separately, so the unit can be appended to its output.
        mFormatter = formatter;
        applyFormatter();
    }

    public void setTwoDigitFormatter() {
        setFormatter(new Formatter() {
            @Override
            public String format(int value) {
                // Example: 7 gives "07", 12 gives "12".
                return String.format(Locale.getDefault(), "%02d", value);
            }
        });
    }

    /** A unit written after each value, e.g. "h". */
    public void setUnitText(String unitText) {
        mUnitText = unitText;
        applyFormatter();
    }

    private void applyFormatter() {
        if (mUnitText == null) {
            super.setFormatter(mFormatter);
        } else {
            // Example: with the two-digit formatter and unit "h", 7 shows as "07h"; with no
            // formatter it shows as "7h".
            super.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    String text = mFormatter != null ? mFormatter.format(value) : String.valueOf(value);
                    return text + mUnitText;
                }
            });
        }
        updateContentDescription();
    }

    @Override
    public void setValue(int value) {
        // Only Integer.MIN_VALUE on an ignorable picker is kept from the base picker, which stays
        // at its previous position; any other value clears mIgnored.
        mIgnored = mIgnorable && value == IGNORED_VALUE;
        if (!mIgnored) {
            super.setValue(value);
        }
        updateContentDescription();
    }

    @Override
    public int getValue() {
        // Elsewhere this class reads super.getValue(), to get the wheel's real position even while
        // the value is ignored.
        return mIgnored ? IGNORED_VALUE : super.getValue();
    }

    /** Whether the value may be left unset, given as {@link Integer#MIN_VALUE}. */
    public void setIgnorable(boolean ignorable) {
        mIgnorable = ignorable;
        // Turning ignorable off makes getValue return the wheel's real value again.
        if (!ignorable) {
            mIgnored = false;
        }
    }

    public void setNormalTextColor(int color) {
        setTextColor(color);
    }

    public void setPickerNormalColor(int color) {
        setTextColor(color);
    }

    /** The colour of the value while it is edited (the picker's input field has the focus). */
    public void setPickerFocusColor(int color) {
        EditText input = findInput();
        if (input != null) {
            input.setTextColor(color);
        }
    }

    /** Shows {@code rowNumber} rows: the wheel is made tall enough for them. */
    public void setPickerRowNumber(int rowNumber) {
        // Example: 3 rows at a text size of 40 px give a minimum height of 240 px.
        setMinimumHeight((int) (rowNumber * getTextSize() * 2));
        requestLayout();
    }

    public void setNumberPickerPaddingLeft(int padding) {
        setPadding(padding, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    public void setNumberPickerPaddingRight(int padding) {
        setPadding(getPaddingLeft(), getPaddingTop(), padding, getPaddingBottom());
    }

    /** Drops the side padding of an earlier centring, before the picker is measured anew. */
    public void clearNumberPickerPadding() {
        setPadding(0, getPaddingTop(), 0, getPaddingBottom());
    }

    public int getBackgroundColor() {
        Drawable background = getBackground();
        // A background that is not a plain colour reads as transparent.
        return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : Color.TRANSPARENT;
    }

    public boolean isAccessibilityEnabled() {
        AccessibilityManager manager =
                (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Touch exploration must be on as well, so accessibility without explore-by-touch counts
        // as off.
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    /** What a screen reader reads after the value, e.g. the unit and how to change it. */
    public void addTalkbackSuffix(String suffix) {
        mTalkbackSuffix = suffix;
        updateContentDescription();
    }

    public void setAccessibilityDescription(String description) {
        // This and setAccessibilityTip replace the same single suffix, so the last call wins.
        addTalkbackSuffix(description);
    }

    public void setAccessibilityTip(String tip) {
        addTalkbackSuffix(tip);
    }

    private void updateContentDescription() {
        if (mTalkbackSuffix == null) {
            return;
        }
        String value = "";
        if (!mIgnored) {
            String[] displayed = getDisplayedValues();
            // Displayed values are indexed from the minimum value: with min 1 and {"Jan","Feb"},
            // value 2 reads "Feb". An index out of range falls back to the formatter. The unit
            // text is never part of the reading.
            int index = super.getValue() - getMinValue();
            if (displayed != null && index >= 0 && index < displayed.length) {
                value = displayed[index];
            } else {
                value = mFormatter != null ? mFormatter.format(super.getValue()) : String.valueOf(super.getValue());
            }
        }
        // An ignored value reads as the suffix alone.
        setContentDescription(value + mTalkbackSuffix);
    }

    private EditText findInput() {
        // Takes the first EditText child, which is the platform picker's input field, or null when
        // there is none.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
        }
        return null;
    }
}
