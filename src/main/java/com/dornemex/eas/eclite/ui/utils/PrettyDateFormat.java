package com.dornemex.eas.eclite.ui.utils;

import com.alnedex.im.R;
import com.melvenix.android.util.ResourceUtils;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A date format that names recent days: a time today, yesterday or the day before is written with
 * the pretty pattern, "#" standing for the day's word ("# HH:mm" gives "Today 09:30"); any other
 * time with the full pattern.
 */
public class PrettyDateFormat extends SimpleDateFormat {

    private final String prettyPattern;

    public PrettyDateFormat(String prettyPattern, String fullPattern) {
        super(fullPattern);
        this.prettyPattern = prettyPattern;
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
        String word = dayWord(date);
        if (word == null) {
            return super.format(date, toAppendTo, pos);
        }
        String quoted = "'" + word.replace("'", "''") + "'";
        SimpleDateFormat pretty = new SimpleDateFormat(prettyPattern.replace("#", quoted));
        pretty.setTimeZone(getTimeZone());
        return toAppendTo.append(pretty.format(date));
    }

    private String dayWord(Date date) {
        Calendar day = Calendar.getInstance(getTimeZone());
        day.setTime(date);
        Calendar today = Calendar.getInstance(getTimeZone());
        for (int back = 0; back <= 2; back++) {
            if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                int id = back == 0 ? R.string.common_util_today_text
                        : back == 1 ? R.string.common_util_yesterday_text : R.string.common_util_the_day_before;
                return ResourceUtils.getStringById(id);
            }
            today.add(Calendar.DAY_OF_YEAR, -1);
        }
        return null;
    }
}
