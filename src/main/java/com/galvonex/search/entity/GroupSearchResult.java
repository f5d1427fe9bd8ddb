/*
 * Holds a page of group search results and turns each group into a chat-type SearchInfo, so groups
 * can go into a list of search results.
 */
package com.galvonex.search.entity;

import com.dornemex.eas.eclite.model.Group;

import java.util.ArrayList;
import java.util.List;

public class GroupSearchResult {
	public boolean hasMore;
	public List<Group> list;

	public List<SearchInfo> toSearchInfos() {
		// An empty or missing list yields null rather than an empty list, so callers must check
		// for null.
		if (list == null || list.size() <= 0) {
			return null;
		}
		List<SearchInfo> searchInfos = new ArrayList<>();
		for (Group group : list) {
			SearchInfo info = new SearchInfo();
			info.searchType = SearchInfo.SEARCHTYPE_CHAT;
			info.group = group;
			searchInfos.add(info);
		}
		return searchInfos;
	}
}
