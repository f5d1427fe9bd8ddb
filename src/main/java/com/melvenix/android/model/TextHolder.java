/*
 * Wraps a public text string, null unless passed to the constructor.
 */
package com.melvenix.android.model;

public class TextHolder {
    public String text;

    public TextHolder() {
    }

    public TextHolder(String txt) {
        this.text = txt;
    }

}
