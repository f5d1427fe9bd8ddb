/*
 * Adapts a title string to the tab layout library's tab entity, giving the title and no icons.
 */
package com.galvonex.search.entity;

/**
 * Tab item
 */
public class SearchTabItem implements com.flyco.tablayout.listener.CustomTabEntity {

	public String title;

	public SearchTabItem(String title) {
		this.title = title;
	}

	@Override
	public String getTabTitle() {
		return title;
	}

	@Override
	public int getTabSelectedIcon() {
		// Returns 0 for both the selected and unselected icon, so no icon resource is supplied.
		return 0;
	}

	@Override
	public int getTabUnselectedIcon() {
		return 0;
	}
}
