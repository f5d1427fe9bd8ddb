/*
 * Holds one marked span: a start offset, a length, a type string, a data string and an optional
 * width and height. It moves between Android components as a Parcelable, turns itself into a JSON
 * object, and sorts by start offset through compareTo.
 */
package com.galvonex.im;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkBlock implements Parcelable, Cloneable, Comparable {

	private int start;
	private int length;
	private String type;
	private String data;
	private int width;
	private int height;

	@Override
	public int compareTo(Object o) {
		return compareStart((MarkBlock) o);
	}

	public MarkBlock() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing one order without
	 * the other would mix the fields up.
	 */
	protected MarkBlock(Parcel in) {
		start = in.readInt();
		length = in.readInt();
		type = in.readString();
		data = in.readString();
		width = in.readInt();
		height = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(start);
		dest.writeInt(length);
		dest.writeString(type);
		dest.writeString(data);
		dest.writeInt(width);
		dest.writeInt(height);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<MarkBlock> CREATOR = new Creator<MarkBlock>() {
		@Override
		public MarkBlock createFromParcel(Parcel in) {
			return new MarkBlock(in);
		}

		@Override
		public MarkBlock[] newArray(int size) {
			return new MarkBlock[size];
		}
	};

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getW() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getH() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("start", start);
			json.put("length", length);
			json.put("type", type);
			json.put("data", data);
			// Width and height are written as "w" and "h" only when both are positive, so a block
			// with width 0 or height -1 yields just start, length, type and data.
			if(width > 0 && height > 0){
				json.put("w", width);
				json.put("h", height);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public int compareStart(MarkBlock o) {
		// Orders by start ascending: starts of 3 and 10 give -7, so the block at 3 sorts first.
		return start - o.start;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public String toString() {
		return "MarkBlock{" +
				"start=" + start +
				", length=" + length +
				", type='" + type + '\'' +
				", data='" + data + '\'' +
				'}';
	}
}
