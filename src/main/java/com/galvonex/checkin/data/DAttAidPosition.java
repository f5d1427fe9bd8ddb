/*
 * Describes an assisting location point: an id, coordinates, a related network id, name, floor,
 * building and address, with accessors. It can be passed through an Android Parcel. writeToParcel
 * and the private Parcel constructor must use the same field order for a round trip to restore
 * each value into its own field.
 */
package com.galvonex.checkin.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 辅助定位 Bean
 */
public class DAttAidPosition implements Parcelable {

	/**
	 * Android's Parcelable mechanism looks up this static CREATOR to rebuild instances and arrays
	 * when reading a Parcel.
	 */
	public static final Parcelable.Creator<DAttAidPosition> CREATOR = new Parcelable.Creator<DAttAidPosition>() {

		@Override
		public DAttAidPosition createFromParcel(final Parcel source) {
			return new DAttAidPosition(source);
		}

		@Override
		public DAttAidPosition[] newArray(final int size) {
			return new DAttAidPosition[size];
		}
	};

	/** 定位点ID*/
	private String positionId;
	/** 纬度坐标 */
	private double lat;
	/** 经度坐标*/
	private double lng;
	/** 定位点关联的网络ID*/
	private String networkId;
	/** 定位点名称*/
	private String addressName;
	/** 楼层*/
	private String floor;
	/**地址*/
	private String address;
	/** 建筑物名称*/
	private String buildingName;

	public String getPositionId() {
		return positionId;
	}

	public void setPositionId(final String positionId) {
		this.positionId = positionId;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(final double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(final double lng) {
		this.lng = lng;
	}

	public String getNetworkId() {
		return networkId;
	}

	public void setNetworkId(final String networkId) {
		this.networkId = networkId;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getBuildingName() {
		return buildingName;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Reads in exactly the order writeToParcel writes. buildingName comes before address here,
	 * which differs from the field declaration order. Reordering either side alone would swap
	 * those two strings after a round trip.
	 */
	private DAttAidPosition(final Parcel source) {
		positionId = source.readString();
		lat = source.readDouble();
		lng = source.readDouble();
		networkId = source.readString();
		addressName = source.readString();
		floor = source.readString();
		buildingName = source.readString();
		address = source.readString();
	}

	@Override
	public int describeContents() {
		// Returning 0 declares that the parcelled data contains no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel parcel, final int i) {
		parcel.writeString(positionId);
		parcel.writeDouble(lat);
		parcel.writeDouble(lng);
		parcel.writeString(networkId);
		parcel.writeString(addressName);
		parcel.writeString(floor);
		parcel.writeString(buildingName);
		parcel.writeString(address);
	}

}
