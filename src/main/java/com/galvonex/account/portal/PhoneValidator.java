package com.galvonex.account.portal;

import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The checks behind the phone number and new password fields.
 */
public final class PhoneValidator {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final String[] KEYBOARD_ROWS = {"qwertyuiop", "asdfghjkl", "zxcvbnm"};
    private static final int KEYBOARD_RUN = 4;

    private PhoneValidator() {
    }

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    /**
     * At least three of the four kinds: upper case letters, lower case letters, digits and other
     * characters.
     */
    public static boolean matchesPasswordRule(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        boolean upper = false;
        boolean lower = false;
        boolean digit = false;
        boolean other = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c >= 'A' && c <= 'Z') {
                upper = true;
            } else if (c >= 'a' && c <= 'z') {
                lower = true;
            } else if (c >= '0' && c <= '9') {
                digit = true;
            } else {
                other = true;
            }
        }
        return (upper ? 1 : 0) + (lower ? 1 : 0) + (digit ? 1 : 0) + (other ? 1 : 0) >= 3;
    }

    /**
     * min and max are inclusive bounds given as decimal text.
     */
    public static boolean isLengthInRange(String password, String min, String max) {
        int length = password == null ? 0 : password.length();
        return length >= Integer.parseInt(min) && length <= Integer.parseInt(max);
    }

    /**
     * True for a run of count characters each one above the one before, up or down ("abcd",
     * "4321"); with ignoreCase letters compare without their case ("aBcD").
     */
    public static boolean hasConsecutiveChars(String password, int count, boolean ignoreCase) {
        if (password == null || count < 2) {
            return false;
        }
        String text = ignoreCase ? password.toLowerCase(Locale.ROOT) : password;
        int up = 1;
        int down = 1;
        for (int i = 1; i < text.length(); i++) {
            int step = text.charAt(i) - text.charAt(i - 1);
            up = step == 1 ? up + 1 : 1;
            down = step == -1 ? down + 1 : 1;
            if (up >= count || down >= count) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for the same character count times in a row ("aaaa").
     */
    public static boolean hasRepeatedChars(String password, int count) {
        if (password == null || count < 2) {
            return false;
        }
        int run = 1;
        for (int i = 1; i < password.length(); i++) {
            run = password.charAt(i) == password.charAt(i - 1) ? run + 1 : 1;
            if (run >= count) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when four neighbouring keys of a keyboard row follow each other ("qwer", "lkjh"), in
     * either case.
     */
    public static boolean containsDisallowedPattern(String password) {
        if (password == null) {
            return false;
        }
        String text = password.toLowerCase(Locale.ROOT);
        for (String row : KEYBOARD_ROWS) {
            String reversed = new StringBuilder(row).reverse().toString();
            for (int i = 0; i + KEYBOARD_RUN <= row.length(); i++) {
                if (text.contains(row.substring(i, i + KEYBOARD_RUN))
                        || text.contains(reversed.substring(i, i + KEYBOARD_RUN))) {
                    return true;
                }
            }
        }
        return false;
    }
}
