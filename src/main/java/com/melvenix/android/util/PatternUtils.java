package com.melvenix.android.util;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Patterns that find links and phone numbers in message text.
 */
public class PatternUtils {

    /** A web address, with or without its scheme. */
    public static final Pattern webUrlPattern = Patterns.WEB_URL;

    /** A phone number: 6 to 16 digits in up to three groups, optionally led by a "+" country code. */
    public static final Pattern phonePattern = Pattern.compile("(\\+\\d{1,3}[- ]?)?\\d{3,4}[- ]?\\d{3,4}[- ]?\\d{0,8}");
}
