/*
 * Carries a sign token and a long time value from the server request. It can be passed through an
 * Android Parcel. The Parcel constructor reads token then time, matching the order writeToParcel
 * writes them.
 */
package com.galvonex.checkin.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DAttendClockTokenBean implements Parcelable {
	
	public DAttendClockTokenBean() {
	}
	
	/**
	 * request 打卡token
	 */
	private String token;
	/**
	 * request 当前时间(服务器)的时间戳
	 */
	private long time;
	
	public static final Parcelable.Creator<DAttendClockTokenBean> CREATOR = new Parcelable.Creator<DAttendClockTokenBean>() {

		@Override
		public DAttendClockTokenBean createFromParcel(Parcel source) {
			return new DAttendClockTokenBean(source);
		}

		@Override
		public DAttendClockTokenBean[] newArray(int size) {
			return new DAttendClockTokenBean[size];
		}
	};

	/**
	 * Must read the String before the long, matching writeToParcel; swapping the order would
	 * misread the Parcel data.
	 */
	private DAttendClockTokenBean(Parcel source) {
		token = source.readString();
		time = source.readLong();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(token);
		dest.writeLong(time);	
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
