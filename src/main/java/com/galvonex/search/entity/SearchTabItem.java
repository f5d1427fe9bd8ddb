package com.galvonex.search.entity;

/**
 * Tab item
 */
public class SearchTabItem implements com.flyco.tablayout.a.a_2 {

	public String title;

	public SearchTabItem(String title) {
		this.title = title;
	}

	@Override
	public String Fd() {
		return title;
	}

	@Override
	public int Fe() {
		return 0;
	}

	@Override
	public int Ff() {
		return 0;
	}
}
