/*
 * Draws a three-state check box on a button: state 0 adds no custom drawable state, 1 adds the
 * part-select state and 2 adds the all-select state. Every change goes through setState, which
 * refreshes the drawable state so onCreateDrawableState merges the custom attribute and
 * drawableStateChanged pushes the result into the button drawable, then notifies the listener
 * once. onDraw paints the button drawable at the start edge, and the compound padding getters
 * reserve its width so the text does not overlap it. The state is also reported to accessibility
 * and kept across instance-state saves through CheckBoxSavedState.
 */
package com.garberex.appcompat.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewDebug;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.ViewUtils;

import coui.appcompat.res.AppResourceIds;
import com.garberex.appcompat.util.DarkModeUtils;

public class COUICheckBox extends AppCompatButton {

    /**
     * Single-entry state sets merged into the drawable state: part-select for state 1, all-select
     * for state 2.
     */
    private static final int[] stateAllSelect = new int[]{AppResourceIds.Attr.coui_state_allSelect};
    private static final int[] statePartSelect = new int[]{AppResourceIds.Attr.coui_state_partSelect};

    /**
     * Style the view was built with: the XML style attribute when one is set, otherwise
     * defStyleAttr.
     */
    private int mStyle;
    /**
     * Current tri-state value; toggle treats any value of 2 or more as fully selected.
     */
    private int mState;

    private OnStateChangeListener onStateChangeListener;

    /**
     * Set while the listener runs, so a setState call made from inside the listener updates the
     * state and drawables but does not notify again.
     */
    private boolean notifyingState;

    /**
     * Resource id of the last drawable set by id, used to skip reloading the same nonzero id.
     */
    private int buttonDrawableRes;
    /**
     * Drawable painted at the start edge; this view is its callback, so verifyDrawable must accept
     * it.
     */
    private Drawable buttonDrawable;

    public COUICheckBox(Context context) {
        this(context, null);
    }

    public COUICheckBox(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, AppResourceIds.Attr.couiCheckBoxStyle);
    }

    public COUICheckBox(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(attrs != null && attrs.getStyleAttribute() != 0) {
            mStyle = attrs.getStyleAttribute();
        }else {
            mStyle = defStyleAttr;
        }

        DarkModeUtils.setForceDarkAllowed(this,false);

        // Reads the button drawable and the initial state; setState(0) on a new view changes
        // nothing because mState already starts at 0.
        TypedArray a = context.obtainStyledAttributes(attrs, AppResourceIds.Styleable.COUICheckBox, defStyleAttr, 0);

        Drawable drawable = a.getDrawable(AppResourceIds.Styleable.COUICheckBox_couiButton);
        if (drawable != null) {
            setButtonDrawable(drawable);
        }

        setState(a.getInteger(AppResourceIds.Styleable.COUICheckBox_couiCheckBoxState, 0));

        a.recycle();

        if (attrs != null) {
            mStyle = attrs.getStyleAttribute();
            if(mStyle == Resources.ID_NULL) {
                mStyle = defStyleAttr;
            }
        } else {
            mStyle = defStyleAttr;
        }
    }

    /**
     * From 0 or 1 the box goes to 2, and from 2 back to 0, so a partial box becomes fully selected
     * on the first toggle.
     */
    public void toggle() {
        setState(mState >= 2 ? 0 : 2);
    }

    @Override
    public boolean performClick() {
        // Toggling before super.performClick lets click listeners read the new state.
        toggle();
        final boolean handled = super.performClick();
        return handled;
    }

    @ViewDebug.ExportedProperty
    public int getState() {
        return mState;
    }

    public void setState(int state) {
        // Equal values return without refreshing or notifying, so the listener only hears real
        // changes.
        if ((mState) != state) {
            mState = state;
            // Triggers onCreateDrawableState and then drawableStateChanged, which push the new
            // custom state into the button drawable.
            refreshDrawableState();

            if (notifyingState) {
                return;
            }
            notifyingState = true;

            if (onStateChangeListener != null) {
                onStateChangeListener.onStateChanged(this, mState);
            }

            notifyingState = false;
        }
    }

    public void setOnStateChangeListener(@Nullable OnStateChangeListener listener) {
        onStateChangeListener = listener;
    }

    public void setButtonDrawable(@DrawableRes int resid) {
        // Only a nonzero id equal to the current one short-circuits; id 0 passes a null drawable
        // to the other overload.
        if (resid != 0 && resid == buttonDrawableRes) {
            return;
        }

        buttonDrawableRes = resid;

        Drawable d = null;
        if (buttonDrawableRes != 0) {
            d = getResources().getDrawable(buttonDrawableRes);
        }

        setButtonDrawable(d);
    }

    public void setButtonDrawable(Drawable d) {
        // A null drawable leaves the current one installed, and only the state refresh below runs.
        if (d != null) {
            // The old drawable is detached and unscheduled so it no longer invalidates or animates
            // this view.
            if (buttonDrawable != null) {
                buttonDrawable.setCallback(null);
                unscheduleDrawable(buttonDrawable);
            }
            d.setCallback(this);
            d.setState(getDrawableState());
            d.setVisible(getVisibility() == VISIBLE, false);
            buttonDrawable = d;
            buttonDrawable.setState(null);
            // Keeps the view at least as tall as the drawable.
            setMinHeight(buttonDrawable.getIntrinsicHeight());
        }
        // Runs drawableStateChanged, which sets the view's current drawable state on the new
        // drawable.
        refreshDrawableState();
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(COUICheckBox.class.getName());
        // Only state 2 is announced as checked; a partial state reads as unchecked.
        if (mState == 2) {
            event.setChecked(true);
        } else {
            event.setChecked(false);
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(COUICheckBox.class.getName());
        // Reported as checkable so accessibility services treat it as a check box, using the same
        // checked rule as the event.
        info.setCheckable(true);
        if (mState == 2) {
            info.setChecked(true);
        } else {
            info.setChecked(false);
        }
    }

    public interface OnStateChangeListener {

        void onStateChanged(COUICheckBox view, int state);
    }

    @Override
    public int getCompoundPaddingLeft() {
        int paddingLeft = super.getCompoundPaddingLeft();

        // In left-to-right layouts the drawable sits on the left, so its width is added to the
        // left padding; the right getter does the same for right-to-left.
        if (!ViewUtils.isLayoutRtl(this)) {
            if (buttonDrawable != null) {
                paddingLeft += buttonDrawable.getIntrinsicWidth();
            }
        }

        return paddingLeft;
    }

    @Override
    public int getCompoundPaddingRight() {
        int paddingRight = super.getCompoundPaddingRight();

        if (ViewUtils.isLayoutRtl(this)) {
            if (buttonDrawable != null) {
                paddingRight += buttonDrawable.getIntrinsicWidth();
            }
        }

        return paddingRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (buttonDrawable != null) {
            // Top or no vertical gravity keeps the drawable at top 0; for example, a 48 px tall
            // view with a centered 24 px drawable gets top (48 - 24) / 2 = 12 and bottom 36.
            final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            final int drawableHeight = buttonDrawable.getIntrinsicHeight();
            final int drawableWidth = buttonDrawable.getIntrinsicWidth();

            int top = 0;
            switch (verticalGravity) {
                case Gravity.BOTTOM:
                    top = getHeight() - drawableHeight;
                    break;
                case Gravity.CENTER_VERTICAL:
                    top = (getHeight() - drawableHeight) / 2;
                    break;
            }
            int bottom = top + drawableHeight;

            // Horizontally the drawable spans 0 to its width in left-to-right layouts, and from
            // view width minus drawable width to view width in right-to-left.
            buttonDrawable.setBounds(
                    ViewUtils.isLayoutRtl(this) ? getWidth() - drawableWidth : 0, top,
                    ViewUtils.isLayoutRtl(this) ? getWidth() : drawableWidth, bottom);

            buttonDrawable.draw(canvas);
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for the custom state; at most one of the two sets is merged
        // because mState holds a single value.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (getState() == 1) {
            mergeDrawableStates(drawableState, statePartSelect);
        }
        if (getState() == 2) {
            mergeDrawableStates(drawableState, stateAllSelect);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        if (buttonDrawable != null) {
            int[] myDrawableState = getDrawableState();

            buttonDrawable.setState(myDrawableState);

            invalidate();
        }
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Accepting the button drawable lets its invalidations and scheduled animation frames
        // reach this view.
        return super.verifyDrawable(who) || who == buttonDrawable;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        // Lets the button drawable skip its state-transition animation as well.
        if (buttonDrawable != null) buttonDrawable.jumpToCurrentState();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Makes TextView save its text too, so the restored button keeps its label along with the
        // tri-state value.
        setFreezesText(true);
        Parcelable superState = super.onSaveInstanceState();
        CheckBoxSavedState ss = new CheckBoxSavedState(superState);
        ss.state = getState();
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the object built by onSaveInstanceState; any other Parcelable throws
        // ClassCastException.
        CheckBoxSavedState ss = (CheckBoxSavedState) state;
        Parcelable superState = ss.getSuperState();
        super.onRestoreInstanceState(superState);
        // Goes through setState, so a restored value that differs from the current one notifies
        // the listener.
        setState(ss.state);
        requestLayout();
    }

    /**
     * A {@link Parcelable} representing the {@link COUICheckBox}'s state.
     */
    static class CheckBoxSavedState extends BaseSavedState {

        int state;

        /**
         * Constructor called from {@link COUICheckBox#onSaveInstanceState()}
         */
        CheckBoxSavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Constructor called from {@link #CREATOR}
         */
        private CheckBoxSavedState(Parcel in) {
            super(in);
            // Read order must match writeToParcel: the superclass fields first, then the boxed
            // state value.
            state = (Integer) in.readValue(null);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeValue(state);
        }

        @Override
        public String toString() {
            return "CompoundButton.SavedState{"
                    + Integer.toHexString(System.identityHashCode(this))
                    + " state=" + state + "}";
        }

        /**
         * Used by the framework to rebuild the saved state from a parcel.
         */
        public static final Parcelable.Creator<CheckBoxSavedState> CREATOR
                = new Parcelable.Creator<CheckBoxSavedState>() {
            public CheckBoxSavedState createFromParcel(Parcel in) {
                return new CheckBoxSavedState(in);
            }

            public CheckBoxSavedState[] newArray(int size) {
                return new CheckBoxSavedState[size];
            }
        };
    }
}
