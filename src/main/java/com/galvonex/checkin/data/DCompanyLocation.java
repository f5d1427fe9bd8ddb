/*
 * A location with latitude, longitude and a radius, exposed as public fields. It can be sent
 * through a Parcel or via Java serialization, and the Parcel round trip writes and reads the three
 * doubles in the same order.
 */
package com.galvonex.checkin.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DCompanyLocation implements Parcelable, Serializable {

	public static final Parcelable.Creator<DCompanyLocation> CREATOR = new Parcelable.Creator<DCompanyLocation>() {

		@Override
		public DCompanyLocation createFromParcel(Parcel source) {
			return new DCompanyLocation(source);
		}

		@Override
		public DCompanyLocation[] newArray(int size) {
			return new DCompanyLocation[size];
		}
	};

	public double lat = 0;
	public double lon = 0;
	/**
	 * The default radius of 100 applies to instances built with the public constructor; the Parcel
	 * path overwrites it with the written value.
	 */
	public double radius = 100;

	public DCompanyLocation() {
	}

	/**
	 * Reads lat, lon, radius in the same order writeToParcel writes them.
	 */
	private DCompanyLocation(Parcel source) {
		lat = source.readDouble();
		lon = source.readDouble();
		radius = source.readDouble();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(lat);
		dest.writeDouble(lon);
		dest.writeDouble(radius);
	}
}
