/*
 * A reminder weekday and its selected flag, kept as plain mutable fields; day is stored without
 * any range check.
 */
package com.galvonex.checkin.domain;

/**
 * 提醒设置里的一天（0 起，一周七天）及是否选中
 */
public class SignReminderDay {
    private int day;
    private boolean select;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
