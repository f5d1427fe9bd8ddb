/*
 * Bundles a number string with an Android Context so both travel as one object; the constructor
 * fixes both, and they are only read afterwards.
 */
package com.melvenix.android.model;

import android.content.Context;

public class NumberContextHolder {
    private String number;
    private Context context;

    public String getNumber() {
        return number;
    }

    public Context getContext() {
        return context;
    }

    public NumberContextHolder(String number, Context context) {
        this.number = number;
        this.context = context;
    }
}
