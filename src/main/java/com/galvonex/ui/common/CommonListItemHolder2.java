/*
 * Binds one settings row's views, found by id inside the given parent, and exposes a setter for
 * each part. Many methods are aliases. setTitle and setTitleText lead to setLeftText, and
 * setValue, setValueText and setText lead to setRightText; getValue reads back the right text. The
 * arrow and the switch share the right edge: setSwitchCheck shows the switch and hides the arrow,
 * and otherwise only setRightArrowVisibility changes the arrow. Taps on the row go to the root
 * view, separately from taps on the switch itself.
 */
package com.galvonex.ui.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.alnedex.im.R;

/**
 * Holder of a SINGLE-mode {@link CommonListItem}: a settings row with a title on the left (with an
 * optional label and tips line), a value on the right, and either an arrow or a switch.
 */
public class CommonListItemHolder2 extends BaseHolder {

    private final View root;
    private final View topDivider;
    private final View divider;
    private final ImageView leftCheckIcon;
    private final TextView leftText;
    private final TextView labelText;
    private final TextView tipsText;
    private final TextView rightText;
    private final ImageView rightArrow;
    private final SwitchCompat switchView;

    /**
     * The ids are looked up in parent, so parent must be the inflated single-mode row; a view
     * missing from it is null here, and its setters would then throw.
     */
    public CommonListItemHolder2(Context context, View parent) {
        super(context);
        root = parent.findViewById(R.id.single_item_root);
        topDivider = parent.findViewById(R.id.single_item_top_divider);
        divider = parent.findViewById(R.id.single_item_divider);
        leftCheckIcon = parent.findViewById(R.id.left_check_icon);
        leftText = parent.findViewById(R.id.left_text);
        labelText = parent.findViewById(R.id.single_item_label);
        tipsText = parent.findViewById(R.id.single_item_tips);
        rightText = parent.findViewById(R.id.right_text);
        rightArrow = parent.findViewById(R.id.right_arrow);
        switchView = parent.findViewById(R.id.single_item_switch);
    }

    /** The row declares no attributes of its own; everything is set through the setters. */
    @Override
    public void applyAttributes(AttributeSet attributes) {
    }

    // ---- left side ----

    public void setLeftText(CharSequence text) {
        // Replaces the title on the left; setTitle and setTitleText end up here too.
        leftText.setText(text);
    }

    public void setLeftTextRes(int resId) {
        leftText.setText(resId);
    }

    public void setTitle(CharSequence title) {
        setLeftText(title);
    }

    public void setTitleText(CharSequence title) {
        setLeftText(title);
    }

    /** A small label beside the title; an empty one hides it. */
    public void setLabel(CharSequence label) {
        labelText.setText(label);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the label; a later
        // non-empty label shows it again.
        labelText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    /** A line under the title; an empty one hides it. */
    public void setTips(CharSequence tips) {
        tipsText.setText(tips);
        tipsText.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
    }

    public void setLeftCheckVisibility(int visibility) {
        leftCheckIcon.setVisibility(visibility);
    }

    // ---- right side: the value ----

    public void setRightText(CharSequence text) {
        rightText.setText(text);
    }

    public void setRightTextRes(int resId) {
        rightText.setText(resId);
    }

    public String getRightText() {
        // Converts the shown CharSequence to a String, so any spans are dropped.
        return rightText.getText().toString();
    }

    public TextView getRightTextView() {
        return rightText;
    }

    public void setValue(CharSequence value) {
        setRightText(value);
    }

    public void setValueText(CharSequence value) {
        setRightText(value);
    }

    public void setText(CharSequence value) {
        setRightText(value);
    }

    public void setValueRes(int resId) {
        setRightTextRes(resId);
    }

    public String getValue() {
        return getRightText();
    }

    public TextView getValueView() {
        return rightText;
    }

    public void setValueColor(int color) {
        rightText.setTextColor(color);
    }

    public void setRightArrowVisibility(int visibility) {
        rightArrow.setVisibility(visibility);
    }

    // ---- right side: the switch ----

    /** Shows the switch in place of the arrow, set to checked. */
    public void setSwitchCheck(boolean checked) {
        // If a checked-change listener is already attached, setChecked calls it when the state
        // actually changes, so binding the initial state before attaching the listener avoids
        // reacting to it.
        switchView.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.GONE);
        switchView.setChecked(checked);
    }

    public boolean isSwitchChecked() {
        return switchView.isChecked();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // The switch keeps a single listener; setOnSwitchCheckedChangeListener replaces this same
        // one.
        switchView.setOnCheckedChangeListener(listener);
    }

    public void setOnSwitchCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        setOnCheckedChangeListener(listener);
    }

    public void setSwitchClickListener(View.OnClickListener listener) {
        // Runs on taps of the switch itself; taps on the rest of the row go through
        // setClickListener.
        switchView.setOnClickListener(listener);
    }

    // ---- the row ----

    public void setClickListener(View.OnClickListener listener) {
        root.setOnClickListener(listener);
    }

    public void setDividerVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden divider takes up no space.
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTopDividerVisible(boolean visible) {
        topDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setVisibility(int visibility) {
        // Shows or hides the whole row through its root view, not the parent passed to the
        // constructor.
        root.setVisibility(visibility);
    }
}
