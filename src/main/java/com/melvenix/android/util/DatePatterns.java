package com.melvenix.android.util;

/**
 * Date patterns shared by the formatting callers.
 */
public class DatePatterns {

    /** The time of day of a check-in record. */
    public static final String SIGN_TIME = "HH:mm";
}
