package com.galvonex.ui.view.cn.qqtheme.framework.util;

import java.util.Calendar;

/**
 * Date helpers of the pickers: two-digit labels, parsing them back, and month lengths.
 */
public class DateUtils2 {
    /** 5 gives "05", 12 gives "12". */
    public static String padZero(int number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }

    /** "05" gives 5; a leading zero is dropped. */
    public static int parseNumber(String text) {
        return Integer.parseInt(text.trim());
    }

    /** Days in a month, month counted from 1 (February 2024 has 29). */
    public static int daysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
