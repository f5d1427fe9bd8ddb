/*
 * Holds one check-in reminder: its time, the weekdays it fires on, and whether it is enabled,
 * cancelled or follows smart workdays. Weekdays live in one bitmask where bit 0 is Sunday and bit
 * 6 is Saturday. The bitmask can be set directly or from a string of day digits, is queried per
 * day, and is rendered by getWeekMarks as a localized label. The object travels between components
 * as a Parcelable with a fixed field order, and is loaded from storage by Gson-parsing a JSON
 * column.
 */
package com.galvonex.checkin.domain;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.melvenix.android.data.BasePerson;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.alnedex.im.R;
import com.galvonex.request.IProguardKeeper;

public class SignRemindNewInfo extends BasePerson implements Parcelable, IProguardKeeper {

    private String id;

    private String remindTime;

    private int remindWeekDate; //按位表示星期，依次为：SUNDAY,MONDAY,TUEDAY,WENDAY,TURDAY,FRIDAY,STADAY

    private boolean remind;//是否开启此

    /**
     * Legacy copy of the enabled flag; setRemind writes both fields and isRemind reads either, so
     * older data that set only this field still reads as enabled.
     */
    @Deprecated
    private boolean isRemind;//是否开启此

    private boolean isCancel;//是否取消

    private boolean smartWorkDay;// 是否开启智能工作日

    //组合标识
    private static final int REMIND_SUNDAY = 0x0001;

    private static final int REMIND_MONDAY = 0x0002;

    private static final int REMIND_TUEDAY = 0x0004;

    private static final int REMIND_WENDAY = 0x0008;

    private static final int REMIND_TURDAY = 0x0010;

    private static final int REMIND_FRIDAY = 0x0020;

    private static final int REMIND_STADAY = 0x0040;

    //周日到周六
    public static final int[] DAY_INTS = {REMIND_SUNDAY, REMIND_MONDAY, REMIND_TUEDAY, REMIND_WENDAY,
            REMIND_TURDAY, REMIND_FRIDAY, REMIND_STADAY};
    /**
     * Labels are resolved once, when the class is initialized, and are indexed in the same
     * Sunday-first order as DAY_INTS.
     */
    private static final String SUNDAY_STR = ResourceUtils.getStringById(R.string.checkin_remind_sunday);
    private static final String MONDAY_STR = ResourceUtils.getStringById(R.string.checkin_remind_monday);
    private static final String TUEDAY_STR = ResourceUtils.getStringById(R.string.checkin_remind_tuesday);
    private static final String WENDAY_STR = ResourceUtils.getStringById(R.string.checkin_remind_wednesday);
    private static final String TURDAY_STR = ResourceUtils.getStringById(R.string.checkin_remind_thursday);
    private static final String FRIDAY_STR = ResourceUtils.getStringById(R.string.checkin_remind_friday);
    private static final String STADAY_STR = ResourceUtils.getStringById(R.string.checkin_remind_saturday);
    private static final String WORKDAY_STR = ResourceUtils.getStringById(R.string.checkin_remind_working_day);
    private static final String EVERYDAY_STR = ResourceUtils.getStringById(R.string.checkin_remind_every_day);

    private static final String[] DAY_STRS = {
            SUNDAY_STR, MONDAY_STR, TUEDAY_STR, WENDAY_STR,
            TURDAY_STR, FRIDAY_STR, STADAY_STR
    };
    /**
     * 62 is Monday through Friday: 0x02+0x04+0x08+0x10+0x20. 127 sets all seven day bits.
     */
    public static final int WORK_DAY = 62;
    public static final int EVERY_DAY = 127;

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public boolean isRemind() {
        return remind || isRemind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
        this.isRemind = remind;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getRemindWeekDate() {
        return remindWeekDate;
    }

    public void setRemindWeekDate(int remindWeekDate) {
        this.remindWeekDate = remindWeekDate;
    }

    /**
     * Each character is a day digit where '1' is Sunday and '7' is Saturday, so only those digits
     * are accepted. For example, "246" gives indexes 1, 3 and 5, and 0x02|0x08|0x20 = 42, meaning
     * Monday, Wednesday and Friday. The mask is cleared first so that earlier days don't carry
     * over; an empty string yields 0, and repeated digits change nothing.
     */
    public void setRemindWeekDate(String remindWeekDate) {
        this.remindWeekDate = 0;
        int size = remindWeekDate.length();
        for (int i = 0; i < size; i++) {
            int index = remindWeekDate.charAt(i) - '1';
            this.remindWeekDate = this.remindWeekDate | DAY_INTS[index];
        }
    }

    /**
     * day is 1-based with Sunday as 1, matching the digit scheme of the String setter.
     */
    public boolean isContainDay(int day) {
        return (remindWeekDate & DAY_INTS[day - 1]) > 0;
    }

    public void setSmartWorkDay(boolean is) {
        smartWorkDay = is;
    }

    public boolean isSmartWorkDay() {
        return smartWorkDay;
    }

    /**
     * Checks run in priority order: smart workdays wins even if day bits are set, then the
     * full-week mask, then an empty mask. Otherwise each set day is appended followed by a
     * full-width comma. For mask 42 this gives Monday, Wednesday and Friday labels separated by
     * commas.
     */
    public String getWeekMarks() {
        if (smartWorkDay) {
            return WORKDAY_STR;
        } else if (EVERY_DAY == remindWeekDate) {
            return EVERYDAY_STR;
        } else if (remindWeekDate == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            boolean isContains = (remindWeekDate & DAY_INTS[i]) > 0;
            if (isContains) {
                sb.append(DAY_STRS[i]);
                sb.append("，");
            }
        }
        String str = sb.toString();
        // Drops the separator that follows the last appended day.
        str = str.substring(0, str.length() - 1);
        return str;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in the exact order the Parcel constructor reads them; changing one side
     * without the other corrupts every field after the change.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.remindTime);
        dest.writeInt(this.remindWeekDate);
        dest.writeByte(this.remind ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCancel ? (byte) 1 : (byte) 0);
        dest.writeByte(this.smartWorkDay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isRemind ? (byte) 1 : (byte) 0);
    }

    private SignRemindNewInfo(Parcel in) {
        this.id = in.readString();
        this.remindTime = in.readString();
        this.remindWeekDate = in.readInt();
        this.remind = in.readByte() != 0;
        this.isCancel = in.readByte() != 0;
        this.smartWorkDay = in.readByte() != 0;
        this.isRemind = in.readByte() != 0;
    }

    public static final Creator<SignRemindNewInfo> CREATOR = new Creator<SignRemindNewInfo>() {

        @Override
        public SignRemindNewInfo[] newArray(int size) {
            return new SignRemindNewInfo[size];
        }

        @Override
        public SignRemindNewInfo createFromParcel(Parcel source) {
            return new SignRemindNewInfo(source);
        }
    };

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    public boolean isCancle() {
        return isCancel;
    }

    public SignRemindNewInfo() {
    }

    /**
     * The row stores the whole object as JSON in the "json" column, so fields are restored by Gson
     * rather than read column by column.
     */
    public static SignRemindNewInfo fromCursor(Cursor cursor) {
        String json = cursor.getString(cursor.getColumnIndex("json"));
        return GsonProvider.getGson().fromJson(json, SignRemindNewInfo.class);
    }

    /**
     * The deprecated isRemind flag takes no part in equality, and hashCode uses the same fields.
     * Both methods dereference id and remindTime, so these must be set.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SignRemindNewInfo that = (SignRemindNewInfo) o;

        if (remindWeekDate != that.remindWeekDate) return false;
        if (remind != that.remind) return false;
        if (isCancel != that.isCancel) return false;
        if (smartWorkDay != that.smartWorkDay) return false;
        if (!id.equals(that.id)) return false;

        return remindTime.equals(that.remindTime);
    }

    @Override
    public int hashCode() {
        int result = id.hashCode();
        result = 31 * result + remindTime.hashCode();
        result = 31 * result + remindWeekDate;
        result = 31 * result + (remind ? 1 : 0);
        result = 31 * result + (isCancel ? 1 : 0);
        result = 31 * result + (smartWorkDay ? 1 : 0);
        return result;
    }
}
