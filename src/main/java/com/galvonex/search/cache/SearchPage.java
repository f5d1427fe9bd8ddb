/*
 * Holds one page of search results and whether more follow; getList recreates a null list, so
 * callers can always add to it.
 */
package com.galvonex.search.cache;

import com.galvonex.search.entity.SearchInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchPage {

    private List<SearchInfo> list = new ArrayList<>();
    private boolean hasMore;

    public List<SearchInfo> getList() {
        if(list == null){
            list = new ArrayList<>();
        }
        return list;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
