package com.oppo.im.autosize;

/**
 * The design size that an activity is scaled to: a width and/or a height in dp, a multiple, or
 * ignore to leave the activity unscaled.
 */
public class AutoData {
	private int widthNum;
	private int heightNum;
	private boolean width;
	private boolean height;
	private boolean ignore;
	private int multiple;

	public int getWidthNum() {
		return widthNum;
	}

	public void setWidthNum(int widthNum) {
		this.widthNum = widthNum;
	}

	public int getHeightNum() {
		return heightNum;
	}

	public void setHeightNum(int heightNum) {
		this.heightNum = heightNum;
	}

	public boolean isWidth() {
		return width;
	}

	public void setWidth(boolean width) {
		this.width = width;
	}

	public boolean isHeight() {
		return height;
	}

	public void setHeight(boolean height) {
		this.height = height;
	}

	public boolean isIgnore() {
		return ignore;
	}

	public void setIgnore(boolean ignore) {
		this.ignore = ignore;
	}

	public int getMultiple() {
		return multiple;
	}

	public void setMultiple(int multiple) {
		this.multiple = multiple;
	}
}
