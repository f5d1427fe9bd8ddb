/*
 * Carries one page of knowledge-article results: the total count, a page index value, a more-pages
 * flag and the articles.
 */
package com.galvonex.search.entity;

import java.io.Serializable;
import java.util.List;

public class SearchKnowledgeDocResult implements Serializable {
	public int count;
	public int esPageIndex;
	public boolean hasMore;
	public List<KnowledgeDocBean> list;

	public boolean isHasMore() {
		return hasMore;
	}

	public int getCount() {
		return count;
	}

	public List<KnowledgeDocBean> getList() {
		return list;
	}
}
