/*
 * Holds one page of app search results: a total count, a flag for further pages, and the matched
 * portal models.
 */
package com.galvonex.search.entity;

import com.dornemex.eas.eclite.model.PortalModel;

import java.util.List;

public class AppSearchResult {
	public int count;
	public boolean hasMore;
	public List<PortalModel> list;

	public boolean isHasMore() {
		return hasMore;
	}

	public List<PortalModel> getList() {
		return list;
	}
}
