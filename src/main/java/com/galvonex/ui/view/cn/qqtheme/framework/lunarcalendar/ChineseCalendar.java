package com.galvonex.ui.view.cn.qqtheme.framework.lunarcalendar;

import android.icu.text.DateFormat;
import android.icu.util.ULocale;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A Gregorian date told in the Chinese lunar calendar (through Android's ICU calendar).
 */
public class ChineseCalendar {
    private static final ULocale LUNAR = new ULocale("zh@calendar=chinese");
    private final Date date;

    /** month counts from 0, as in java.util.Calendar. */
    public ChineseCalendar(int year, int month, int day) {
        date = new GregorianCalendar(year, month, day).getTime();
    }

    /** The lunar date in words: 1990-02-15 gives "1990庚午年正月二十". */
    public String getLunarDetailString() {
        android.icu.util.ChineseCalendar lunar = new android.icu.util.ChineseCalendar(date);
        return lunar.getDateTimeFormat(DateFormat.LONG, DateFormat.NONE, LUNAR).format(lunar);
    }
}
