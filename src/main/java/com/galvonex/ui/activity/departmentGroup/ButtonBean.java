/*
 * Wraps a button label and returns it as an empty string when the label is null or empty.
 */
package com.galvonex.ui.activity.departmentGroup;

import android.text.TextUtils;

public class ButtonBean {

    private String text;

    public ButtonBean(String text) {
        this.text = text;
    }

    public String getText(){
       return TextUtils.isEmpty(text) ? "" : text;
    };
}
