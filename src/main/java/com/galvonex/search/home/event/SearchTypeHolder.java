/*
 * Wraps a single numeric search type in one public mutable field.
 */
package com.galvonex.search.home.event;

public class SearchTypeHolder {

    public SearchTypeHolder(int searchType) {
        this.searchType = searchType;
    }

    //搜索类型
    public int searchType;

}
