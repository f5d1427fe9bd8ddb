/*
 * Shared builder for the default AutoData, used for activities that don't implement IAutoLayout.
 * init returns the one instance. Each setter changes that single AutoData and returns this for
 * chaining, so callers overwrite each other's settings.
 */
package com.oppo.im.autosize;

public class AutoLayout {
	private static final AutoLayout ourInstance = new AutoLayout();
	private final AutoData autoData;

	private AutoLayout() {
		autoData = new AutoData();
	}

	public static AutoLayout init() {

		return ourInstance;
	}

	public AutoLayout width(int widthDp) {

		autoData.setWidthNum(widthDp);

		autoData.setWidth(true);

		return this;
	}

	public AutoLayout height(int heightDp) {

		autoData.setHeightNum(heightDp);

		autoData.setHeight(true);

		return this;
	}

	public AutoLayout ignore() {

		autoData.setIgnore(true);

		return this;
	}

	public AutoLayout multiple(int multiple) {
		autoData.setMultiple(multiple);
		return this;
	}

	public AutoData getAutoData() {
		return autoData;
	}

}
