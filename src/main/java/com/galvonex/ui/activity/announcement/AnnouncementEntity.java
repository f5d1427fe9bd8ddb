/*
 * A Parcelable holder of seven fields whose two times are stored as epoch milliseconds and read
 * back only as formatted strings. The parcel constructor reads fields in the same order that
 * writeToParcel writes them, so the two have to change together.
 */
package com.galvonex.ui.activity.announcement;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One group announcement. Times are kept in milliseconds and read back formatted as
 * "yyyy-MM-dd HH:mm", so two equal readings mean the announcement was never edited.
 */
public class AnnouncementEntity implements Parcelable {

    private String id;
    private String publisher;
    private String title;
    private String content;
    /**
     * Milliseconds since the epoch; it is 0 until a setter runs, and 0 still formats as a date in
     * the device's time zone.
     */
    private long publishTime;
    private String modifier;
    private long updateTime;

    public AnnouncementEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; any mismatch assigns values to the wrong
     * fields.
     */
    protected AnnouncementEntity(Parcel in) {
        id = in.readString();
        publisher = in.readString();
        title = in.readString();
        content = in.readString();
        publishTime = in.readLong();
        modifier = in.readString();
        updateTime = in.readLong();
    }

    public static final Creator<AnnouncementEntity> CREATOR = new Creator<AnnouncementEntity>() {
        @Override
        public AnnouncementEntity createFromParcel(Parcel in) {
            return new AnnouncementEntity(in);
        }

        @Override
        public AnnouncementEntity[] newArray(int size) {
            return new AnnouncementEntity[size];
        }
    };

    private static String format(long time) {
        // SimpleDateFormat keeps mutable state, so each call builds its own formatter, using the
        // default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Seconds and milliseconds are dropped, so two times within the same minute read back the
     * same.
     */
    public String getPublishTime() {
        return format(publishTime);
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public String getModifier() {
        return modifier;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public String getUpdateTime() {
        return format(updateTime);
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(publisher);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeLong(publishTime);
        dest.writeString(modifier);
        dest.writeLong(updateTime);
    }
}
