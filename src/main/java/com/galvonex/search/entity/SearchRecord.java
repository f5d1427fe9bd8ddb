package com.galvonex.search.entity;

/**
 * 描述:搜索历史记录实体类
 */
public class SearchRecord {

	/**
	 * One search-history entry, tied to an enterprise, a keyword and a search type.
	 */
	public String eid; // 企业id

	public String keyWord; // 搜索词

	public String type; // 搜索类型

	public String updateTime; // 更新时间
}
